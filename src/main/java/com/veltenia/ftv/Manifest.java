/*
 * Holds one custom permission name as a string constant.
 */
package com.veltenia.ftv;

public final class Manifest {
	public static final class permission {
		public static final String MAPS_RECEIVE="at.makeapps.fashiontv.permission.MAPS_RECEIVE";
	}
}
