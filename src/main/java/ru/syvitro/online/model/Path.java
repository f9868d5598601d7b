/*
 * Mutable holder that pairs two path strings with a boolean flag; the fields are public, so
 * callers may bypass the getters and setters.
 */
package ru.syvitro.online.model;

public class Path {
    public String path;
    public boolean perenos;
    public String curenspath;

    /**
     * Argument order differs from field order: the second string goes to curenspath, and the
     * boolean comes last.
     */
    public Path(String path,String curenspath, boolean perenos) {
        this.path = path;
        this.perenos = perenos;
        this.curenspath = curenspath;
    }

    public String getCurenspath() {
        return curenspath;
    }


    public String getPath() {
        return path;
    }

    public boolean isPerenos() {
        return perenos;
    }

    public void setCurenspath(String curenspath) {
        this.curenspath = curenspath;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setPerenos(boolean perenos) {
        this.perenos = perenos;
    }
}
