/*
 * Holds the main screen's class name in a public static field and loads that class by reflection,
 * falling back to MainMenuActivity when the name cannot be loaded.
 */
package com.dalvolor.course;

import com.dalvolor.course.activity.MainMenuActivity;

/**
 * 程序类
 */
public class AppClass {

    /**
     * 主界面
     */
    public static String sMainClass = MainMenuActivity.class.getName();

    /**
     * 主界面
     */
    public static Class<?> getMainClass() {
        Class<?> mainClass;
        try {
            mainClass = Class.forName(sMainClass);
        } catch (Exception e) {
            mainClass = MainMenuActivity.class;
        }

        return mainClass;
    }

}
