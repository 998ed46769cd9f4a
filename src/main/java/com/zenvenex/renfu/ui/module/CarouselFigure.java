/*
 * Holds the carousel entries, each a key and an image URL, on top of BaseData. The list getter
 * gives a new empty list when none is set, and the String getters give empty strings for null
 * fields.
 */
package com.zenvenex.renfu.ui.module;

import com.zenvenex.renfu.base.BaseData;

import java.util.ArrayList;

public class CarouselFigure extends BaseData {


    private ArrayList<CarouselFigureContent> CarouselFigureList;

    /**
     * The empty list built for a null field is not kept, so changes made to it never reach this
     * object.
     */
    public ArrayList<CarouselFigureContent> getCarouselFigureList() {
        return CarouselFigureList == null ? new ArrayList<CarouselFigureContent>() : CarouselFigureList;
    }

    public void setCarouselFigureList(ArrayList<CarouselFigureContent> carouselFigureList) {
        CarouselFigureList = carouselFigureList;
    }

    public class CarouselFigureContent {
        private String sKey;
        private String ImgUrl;

        public String getsKey() {
            return sKey == null ? "" : sKey;
        }

        public void setsKey(String sKey) {
            this.sKey = sKey;
        }

        public String getImgUrl() {
            return ImgUrl == null ? "" : ImgUrl;
        }

        public void setImgUrl(String imgUrl) {
            ImgUrl = imgUrl;
        }
    }
}
