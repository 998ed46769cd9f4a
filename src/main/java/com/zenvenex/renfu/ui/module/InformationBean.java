/*
 * Holds a list of hot information entries, each with a key, link address, image URL, title, brief
 * description, author and creation time, all kept as strings. Unlike most types beside it, it does
 * not extend BaseData, so it carries only this list. The list getter replaces a null list with a
 * new empty one that is not stored. Every String getter replaces null with an empty string, so a
 * view can bind any field directly.
 */
package com.zenvenex.renfu.ui.module;

import java.util.ArrayList;

public class InformationBean {


    private ArrayList<InformationContent> HotInformationList;

    public ArrayList<InformationContent> getHotInformationList() {
        return HotInformationList == null ? new ArrayList<InformationContent>() : HotInformationList;
    }

    public void setHotInformationList(ArrayList<InformationContent> hotInformationList) {
        HotInformationList = hotInformationList;
    }

    /**
     * Non-static inner class tied to an enclosing InformationBean; CreateTime is held as a plain
     * string, so no date parsing or format check happens here.
     */
    public class InformationContent {
        private String sKey;
        private String linkAddress;
        private String ImgUrl;
        private String Title;
        private String BriefDescription;
        private String Author;
        private String CreateTime;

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

        public String getTitle() {
            return Title == null ? "" : Title;
        }

        public void setTitle(String title) {
            Title = title;
        }

        public String getBriefDescription() {
            return BriefDescription == null ? "" : BriefDescription;
        }

        public void setBriefDescription(String briefDescription) {
            BriefDescription = briefDescription;
        }

        public String getAuthor() {
            return Author == null ? "" : Author;
        }

        public void setAuthor(String author) {
            Author = author;
        }

        public String getCreateTime() {
            return CreateTime == null ? "" : CreateTime;
        }

        public void setCreateTime(String createTime) {
            CreateTime = createTime;
        }

        public String getLinkAddress() {
            return linkAddress == null ? "" : linkAddress;
        }

        public void setLinkAddress(String linkAddress) {
            this.linkAddress = linkAddress;
        }
    }
}
