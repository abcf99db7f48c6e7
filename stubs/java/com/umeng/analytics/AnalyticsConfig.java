/* Stand-in for the Umeng analytics service's settings: the channel is not sent anywhere. */
package com.umeng.analytics;

public class AnalyticsConfig {
	public static void setChannel(String channel) {
	}
}
