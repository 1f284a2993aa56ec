// Stand-in for the MaterialDrawer library (not in the build): StudyActivity only declares a field of this type.
package com.mikepenz.materialdrawer;

public interface Drawer {
}
