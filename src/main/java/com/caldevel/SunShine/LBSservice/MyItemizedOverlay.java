/*
 * Keeps its own list of items and hands them to ItemizedOverlay through size() and createItem();
 * each change to that list is followed by populate() so the base class re-reads the items.
 * Focusing an item moves a shared bubble view to the item's point and fills in its title and text.
 * A tap also shows the bubble and pans the map there.
 */
package com.caldevel.SunShine.LBSservice;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.TextView;

import com.google.android.maps.ItemizedOverlay;
import com.google.android.maps.MapController;
import com.google.android.maps.MapView;
import com.google.android.maps.OverlayItem;
import com.quavelix.www.GoogleMap_ShowMapActivity;
import com.quavelix.www.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 地图上的标记图层：焦点项的气泡（popView）放在该项的位置上，点击标记时显示其标题和说明
 */
public class MyItemizedOverlay extends ItemizedOverlay<OverlayItem> {
	private List<OverlayItem> mOverlays = new ArrayList<OverlayItem>();
	private MapView mMapView;
	private View mPopView;
	private MapController mMapCtrl;

	public MyItemizedOverlay(Drawable defaultMarker,
			GoogleMap_ShowMapActivity context, MapView mapView, View popView,
			MapController mapCtrl) {
		// boundCenterBottom anchors the bottom centre of the marker on each item's point.
		super(boundCenterBottom(defaultMarker));
		mMapView = mapView;
		mPopView = popView;
		mMapCtrl = mapCtrl;
		populate();
	}

	public void addOverlay(OverlayItem item) {
		mOverlays.add(item);
		populate();
	}

	public void removeOverlay(int location) {
		// An index outside the list throws IndexOutOfBoundsException before populate() runs.
		mOverlays.remove(location);
		populate();
	}

	@Override
	protected OverlayItem createItem(int i) {
		return mOverlays.get(i);
	}

	@Override
	public int size() {
		return mOverlays.size();
	}

	// 气泡跟随焦点项，是否显示由调用者决定
	@Override
	public void setFocus(OverlayItem item) {
		super.setFocus(item);
		if (item == null) {
			return;
		}
		// The cast needs popView to be already added to the map with MapView.LayoutParams; a null
		// item only clears the focus and leaves the bubble where it was.
		MapView.LayoutParams geoLP = (MapView.LayoutParams) mPopView
				.getLayoutParams();
		geoLP.point = item.getPoint();
		mMapView.updateViewLayout(mPopView, geoLP);
		((TextView) mPopView.findViewById(R.id.map_bubbleTitle)).setText(item
				.getTitle());
		((TextView) mPopView.findViewById(R.id.map_bubbleText)).setText(item
				.getSnippet());
	}

	// 点击标记：显示气泡
	@Override
	protected boolean onTap(int index) {
		OverlayItem item = getItem(index);
		setFocus(item);
		mPopView.setVisibility(View.VISIBLE);
		mMapCtrl.animateTo(item.getPoint());
		return true;
	}
}
