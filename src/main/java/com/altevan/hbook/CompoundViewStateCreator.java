package com.altevan.hbook;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Creates SavedCompoundViewState from a parcel; reads must match the order written by
 * writeToParcel.
 */
final class CompoundViewStateCreator implements Parcelable.Creator {

	/**
	 * Helper to create the saved state
	 * 
	 * @param in
	 *          the parcel
	 * @return the saved state
	 */
	public CompoundView.SavedCompoundViewState newState(Parcel in) {
		return new CompoundView.SavedCompoundViewState(in);
	}

	public CompoundView.SavedCompoundViewState[] newStateArray(int size) {
		return new CompoundView.SavedCompoundViewState[size];
	}

	@Override
	public Object createFromParcel(Parcel in) {
		return newState(in);
	}

	@Override
	public Object[] newArray(int size) {
		return newStateArray(size);
	}

};
