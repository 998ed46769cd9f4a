// A small stand-in for CustomTabEntity of the FlycoTabLayout library (com.flyco.tablayout),
// written from its callers in this app: what one tab of a CommonTabLayout shows.
package com.flyco.tablayout.listener;

public interface CustomTabEntity {

    String getTabTitle();

    int getTabSelectedIcon();

    int getTabUnselectedIcon();
}
