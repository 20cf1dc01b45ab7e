/*
 * Mutable holder for one share request: text, link, image path, icon name, title and description,
 * plus flags for picture sharing, moments and image compositing, an optional QR logo and text, and
 * the target channel as an int. Every field has a plain getter and setter with no checks, so
 * callers fill it and readers take whatever was last set. toString prints every field for logging.
 */
package com.drateno.sdk.share.entry;

public class ChannelShareInfo{
	private String shareText;
	private String shareUrl;
	private String imgPath;
    private String iconName;
	private String shareTitle;
	private String shareDesc;
	private boolean isSharePic;
	private boolean isShareMoments;
	private boolean isNeedCompositeImg;
	private String  qrShareLogo;
	private String  qrText;
    /**
     * Starts at -1, the same number as Yodo1SNSType.Yodo1SNSTypeNone, so an unset channel reads as
     * none. It is exposed only through getShareChannel and setShareChannel, not under its own
     * name.
     */
    private int     snsType = -1;

    public String getQrShareLogo() {
        return qrShareLogo;
    }

    public void setQrShareLogo(String qrShareLogo) {
        this.qrShareLogo = qrShareLogo;
    }

    public String getQrText() {
        return qrText;
    }

    public void setQrText(String qrText) {
        this.qrText = qrText;
    }

    public boolean isNeedCompositeImg() {
        return isNeedCompositeImg;
    }

    public void setNeedCompositeImg(boolean needCompositeImg) {
        isNeedCompositeImg = needCompositeImg;
    }

    public int getShareChannel() {
        return snsType;
    }

    /**
     * Accepts any int, including numbers that match no Yodo1SNSType value; nothing here checks the
     * range.
     */
    public void setShareChannel(int shareChannel) {
        this.snsType = shareChannel;
    }

    public boolean isShareMoments() {
        return isShareMoments;
    }
    public void setIsShareMoments(boolean isShareMoments) {
        this.isShareMoments = isShareMoments;
    }

    public boolean isSharePic() {
        return isSharePic;
    }

    public void setIsSharePic(boolean sharePic) {
        isSharePic = sharePic;
    }




    public String getShareText() {
		return shareText;
	}
	public void setShareText(String shareText) {
		this.shareText = shareText;
	}
	public String getShareUrl() {
		return shareUrl;
	}
	public void setShareUrl(String shareUrl) {
		this.shareUrl = shareUrl;
	}
	public String getImgPath() {
		return imgPath;
	}
	public void setImgPath(String imgPath) {
		this.imgPath = imgPath;
	}
    public String getIconName() {
        return iconName;
    }

    public void setIconName(String iconName) {
        this.iconName = iconName;
    }

    public String getShareTitle() {
        return shareTitle;
    }

    public void setShareTitle(String shareTitle) {
        this.shareTitle = shareTitle;
    }

    public String getShareDesc() {
        return shareDesc;
    }

    public void setShareDesc(String shareDesc) {
        this.shareDesc = shareDesc;
    }

    @Override
    public String toString() {
        // Built by plain concatenation, so null fields print as the word null inside the quotes
        // and quote characters in values are not escaped.
        return "ChannelShareInfo{" +
                "shareText='" + shareText + '\'' +
                ", shareUrl='" + shareUrl + '\'' +
                ", imgPath='" + imgPath + '\'' +
                ", iconName='" + iconName + '\'' +
                ", shareTitle='" + shareTitle + '\'' +
                ", shareDesc='" + shareDesc + '\'' +
                ", isSharePic=" + isSharePic +
                ", isShareMoments=" + isShareMoments +
                ", isNeedCompositeImg=" + isNeedCompositeImg +
                ", qrShareLogo='" + qrShareLogo + '\'' +
                ", qrText='" + qrText + '\'' +
                ", snsType=" + snsType +
                '}';
    }
}
