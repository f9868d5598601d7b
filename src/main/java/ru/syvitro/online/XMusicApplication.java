package ru.syvitro.online;

import android.app.Application;

public class XMusicApplication extends Application {
}
