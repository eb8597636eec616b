/*
 * Application subclass with an empty body, keeping the default Application behavior.
 */
package com.ralrofen;

import android.app.Application;

public class RoboApp extends Application {
	 
}
