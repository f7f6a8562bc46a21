package com.quavelix.run;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

import android.widget.TabHost;

/**
 * Robolectric's own TabHost shadow keeps tabs in a list and neither draws the tab indicators nor
 * shows one tab's content at a time. These empty shadows take its place, so the framework's
 * TabHost and TabSpec code runs as on a device.
 */
@Implements(TabHost.class)
public class RealTabHost extends ShadowViewGroup {

	@Implements(TabHost.TabSpec.class)
	public static class RealTabSpec {
	}
}
