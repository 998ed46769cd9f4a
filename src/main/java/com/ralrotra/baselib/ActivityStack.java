/*
 * Keeps one shared, lazily created list of activities in the order they were added, and treats the
 * last entry as the top. BaseActivity adds itself in onCreate and removes itself in onDestroy. The
 * finish methods take each activity out of the list before finishing it, so the list ends up empty
 * whether or not onDestroy has run yet.
 */
package com.ralrotra.baselib;

import android.app.Activity;
import android.util.Log;

import java.util.ArrayList;

public class ActivityStack {
	
	private static ActivityStack instance;
	private ArrayList<Activity> activities = new ArrayList<>();

	public static ActivityStack getInstance(){
		if(instance == null){
			instance = new ActivityStack();
		}
		return instance;
	}
	
	public ArrayList<Activity> getActivities() {
		return activities;
	}

	public void setActivities(ArrayList<Activity> activities) {
		this.activities = activities;
	}

	public void addActivity(Activity activity){
		// indexOf compares with equals, so adding an activity that is already listed changes
		// nothing and each activity appears at most once.
		if(activities.indexOf(activity) == -1){
			activities.add(activity);
		}

		for (int i=0 ;i<activities.size();i++) {
			// Logs every listed activity with its finishing state on each add, including calls
			// that added nothing.
			Log.d("ActivityManager", activities.get(i).getLocalClassName()+"======"+activities.get(i).isFinishing());
		}
	}
	
	public void removeActivity(Activity activity){
		if(activities.indexOf(activity) != -1){
			activities.remove(activity);
		}
	}

	/**
	 * 返回栈顶的activity
	 * @return
	 */
	public Activity getTopActivity(){
		Activity activity = null;
		if(activities.size()>0){
			activity = activities.get(activities.size()-1);
		}
		return activity;
	}

	/**
	 * 结束所有Activity
	 */
	public void finishAll() {
		while (activities.size() > 0) {
			Activity activity = activities.get(0);
			// Removing the activity before finish() lets the loop always shrink the list; a later
			// removeActivity from onDestroy then finds nothing to remove.
			activities.remove(0);
			activity.finish();
		}
	}

	/**
	 * 从顶到底结束所有Activity
	 */
	public void finishAllFromTop() {
		while (activities.size() > 0) {
			// Works from the end of the list, so the most recently added activity finishes first.
			Activity activity = activities.get(activities.size() - 1);
			activities.remove(activities.size() - 1);
			activity.finish();
		}
	}

	/**
	 * 安静的结束所有Activity
	 */
	public void finishAllQuietly() {
		try {
			finishAllFromTop();
		} catch (Exception e) {
		}
	}
}
