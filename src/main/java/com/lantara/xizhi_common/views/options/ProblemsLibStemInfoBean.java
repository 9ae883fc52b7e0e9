/*
 * Parcelable holder for one flag telling whether a blank is selected, so it can be passed through
 * a Bundle or Intent.
 */
package com.lantara.xizhi_common.views.options;

import android.os.Parcel;
import android.os.Parcelable;

public class ProblemsLibStemInfoBean implements Parcelable {

    /**
     * 填空题是否是选中状态
     */
    private boolean isBlankSelected;

    public ProblemsLibStemInfoBean(boolean isBlankSelected) {
        this.isBlankSelected = isBlankSelected;
    }

    protected ProblemsLibStemInfoBean(Parcel in) {
        // Reads the single byte written by writeToParcel; any nonzero byte counts as true.
        isBlankSelected = in.readByte() != 0;
    }

    public static final Creator<ProblemsLibStemInfoBean> CREATOR = new Creator<ProblemsLibStemInfoBean>() {
        @Override
        public ProblemsLibStemInfoBean createFromParcel(Parcel in) {
            return new ProblemsLibStemInfoBean(in);
        }

        @Override
        public ProblemsLibStemInfoBean[] newArray(int size) {
            return new ProblemsLibStemInfoBean[size];
        }
    };

    public boolean isBlankSelected() {
        return isBlankSelected;
    }

    public void setBlankSelected(boolean blankSelected) {
        isBlankSelected = blankSelected;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Written as 1 or 0; the Parcel constructor must read fields in this same order.
        dest.writeByte((byte) (isBlankSelected ? 1 : 0));
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

}
