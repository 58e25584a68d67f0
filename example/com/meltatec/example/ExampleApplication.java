package com.meltatec.example;

import com.meltatec.sdk.ui.base.GameApplication;

/** The example game's Application: GameApplication hands attachBaseContext and onCreate to the SDK. */
public class ExampleApplication extends GameApplication {
}
