/* Replacement for xUtils 2's BitmapLoadFrom: where a shown image came from. */
package com.lidroid.xutils.bitmap.callback;

public enum BitmapLoadFrom {
	URI
}
