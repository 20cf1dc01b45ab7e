/*
 * Lets the user share to one of several social types chosen by a bit mask. showShare decodes the
 * mask with snsContents: a single match is shared at once, several are offered in a dialog, and
 * none is reported as an error. Before sharing, the moments type switches info to moments mode.
 * When a composite image is wanted, storage permission is checked and the image path is replaced
 * by one returned from Yodo1ShareHelper's getYodo1Poster. shareToChannel then passes the request
 * to the adapter registered for the type's code, or to the inherited fallback.
 */
package com.drateno.sdk.share;

import android.app.Activity;

import com.drateno.android.sdk.helper.Yodo1ShareHelper;
import com.drateno.android.sdk.kit.YLog;
import com.drateno.android.sdk.kit.YPermissionUtils;
import com.drateno.android.sdk.view.Yodo1ShareDialog;
import com.drateno.sdk.share.callback.Yodo1ShareCallback;
import com.drateno.sdk.share.constants.Yodo1SNSType;
import com.drateno.sdk.share.entry.ChannelShareInfo;

import java.util.ArrayList;

public class ShareAdapterDrateno extends ShareAdapterBase {

    private static final String TAG = "ShareAdapterYodo1";
    @Override
    public void showShare(final Activity activity, final ChannelShareInfo info, final Yodo1ShareCallback callback) {
        // The list order decides which type is used when only one is set and the order of items in
        // the dialog.
        final ArrayList<Yodo1SNSType> selectShareItems = snsContents(info.getShareChannel());
        if(selectShareItems.size() > 0 ){
            if(selectShareItems.size() == 1){
                final Yodo1SNSType shareChannel = selectShareItems.get(0);
                YLog.d(TAG, "跳到指定分享 - " + shareChannel);

                // Only the moments type sets this flag; other types leave whatever value info
                // already has.
                if(shareChannel == Yodo1SNSType.Yodo1SNSTypeWeixinMoments){
                    info.setIsShareMoments(true);
                }

                if(info.isNeedCompositeImg()){
                    // A missing permission is requested and the share ends at once with result 2;
                    // it is not retried when the user grants it, so the caller must start the
                    // share again.
                    if(checkIfNeedPermission(activity)){
                        YLog.d(TAG,"permission not granted.");
                        if(callback != null){
                            callback.onResult(2,"permission not granted.",shareChannel);
                        }
                        return;
                    }

                    // Any exception in resetShareImagePath ends the share with result 2 and leaves
                    // the image path as it was.
                    try {
                        String path = resetShareImagePath(activity,info,shareChannel);
                        YLog.d(TAG,"分享图片的路径：" + "  - " + path);
                        info.setImgPath(path);
                    } catch (Exception e) {
                        YLog.d(TAG,e);
                        if(callback != null){
                            callback.onResult(2,"图片处理失败",shareChannel);
                        }
                        return;
                    }
                }

                shareToChannel(activity,shareChannel,info,callback);

            }else{
                YLog.d(TAG,"打开分享对话框" + selectShareItems.size());
                // The dialog's callShare dismisses the dialog and then repeats the single-type
                // steps for the tapped type.
                Yodo1ShareDialog dlg = new Yodo1ShareDialog(activity, selectShareItems) {
                    @Override
                    public void callShare(final Yodo1SNSType shareChannel) {
                        dismiss();

                        YLog.d(TAG, "点击调到指定分享 - " + shareChannel);

                        if (shareChannel == Yodo1SNSType.Yodo1SNSTypeWeixinMoments) {
                            info.setIsShareMoments(true);
                        }

                        if (info.isNeedCompositeImg()) {
                            if (checkIfNeedPermission(activity)) {
                                YLog.d(TAG, "permission not granted.");
                                if(callback != null){
                                    callback.onResult(2, "permission not granted.", shareChannel);
                                }
                                return;
                            }
                            try {
                                String path = resetShareImagePath(activity, info, shareChannel);
                                YLog.d(TAG, "分享图片的路径：" + "  - " + path);
                                info.setImgPath(path);
                            } catch (Exception e) {
                                YLog.d(TAG, e);
                                if(callback != null){
                                    callback.onResult(2, "图片处理失败", shareChannel);
                                }
                                return;
                            }
                        }

                        shareToChannel(activity, shareChannel, info, callback);
                    }
                };
                // Leaving the dialog without a choice reports result 0 with the None type.
                dlg.setExitListener(new Yodo1ShareDialog.ShareExitListener() {
                    @Override
                    public void onExit() {
                        if(callback != null){
                            callback.onResult(0, "cancel", Yodo1SNSType.Yodo1SNSTypeNone);
                        }
                    }
                });
                dlg.show();
            }
        }else{
            YLog.e(TAG, "不支持此类型分享,请正确设置info内ShareChannel的值" + ".info.getShareChannel() = "+info.getShareChannel());
            // No usable type was found, so result 2 is sent with a null type, unlike the other
            // errors, which pass the chosen type.
            if(callback != null){
                callback.onResult(2, "没有可以用于分享的客户端平台", null);
            }
        }
    }

    /**
     * Returns true when YPermissionUtils does not report the two storage permissions as held, and
     * in that case also starts a request for them; false means no request was made.
     */
    private boolean checkIfNeedPermission(Activity activity) {
        String[]  permission= {"android.permission.READ_EXTERNAL_STORAGE","android.permission.WRITE_EXTERNAL_STORAGE"};

        if(YPermissionUtils.hasPermission(activity,permission)){
            return false;
        }else{
            YPermissionUtils.request(activity,permission);
            return true;
        }
    }


    private void shareToChannel(Activity activity, Yodo1SNSType type, ChannelShareInfo info, Yodo1ShareCallback callback) {
        // An adapter registered under the type's code handles the share itself; otherwise the
        // inherited shareTo passes it to the "AndroidSystem" adapter or fails with result 2.
        ShareAdapterBase adapter = Yodo1ShareAdapterFactory.getInstance().getShareAdapter(type.getCode());
        if(adapter != null){
            adapter.shareTo(activity, type, info, callback);
        }else {
            shareTo(activity,type,info,callback);
        }
    }

    private String resetShareImagePath(Activity activity, ChannelShareInfo info, Yodo1SNSType shareChannel) {
        // The helper receives the image path, QR logo, icon name, share URL, QR text and target
        // type, and the path it returns becomes info's new image path.
        return Yodo1ShareHelper.getInstance().getYodo1Poster(activity,info.getImgPath(),info.getQrShareLogo(),info.getIconName(),info.getShareUrl(),info.getQrText(),shareChannel);
    }

    private ArrayList<Yodo1SNSType> snsContents(int channelMask){
        ArrayList<Yodo1SNSType> list = new ArrayList<Yodo1SNSType>();

        // A type is added when all of its bits are set in the mask. A mask built as
        // TencentQQ.getValue() | Twitter.getValue() therefore lists QQ before Twitter, following
        // this fixed order.
        if((Yodo1SNSType.Yodo1SNSTypeWeixinMoments.getValue() & channelMask) == Yodo1SNSType.Yodo1SNSTypeWeixinMoments.getValue()){
            list.add(Yodo1SNSType.Yodo1SNSTypeWeixinMoments);
        }

        if((Yodo1SNSType.Yodo1SNSTypeWeixinContacts.getValue() & channelMask) == Yodo1SNSType.Yodo1SNSTypeWeixinContacts.getValue()){
            list.add(Yodo1SNSType.Yodo1SNSTypeWeixinContacts);
        }

        if((Yodo1SNSType.Yodo1SNSTypeTencentQQ.getValue() & channelMask) == Yodo1SNSType.Yodo1SNSTypeTencentQQ.getValue()){
            list.add(Yodo1SNSType.Yodo1SNSTypeTencentQQ);
        }

        if((Yodo1SNSType.Yodo1SNSTypeSinaWeibo.getValue() & channelMask) == Yodo1SNSType.Yodo1SNSTypeSinaWeibo.getValue()){
            list.add(Yodo1SNSType.Yodo1SNSTypeSinaWeibo);
        }

        if((Yodo1SNSType.Yodo1SNSTypeFacebook.getValue() & channelMask) == Yodo1SNSType.Yodo1SNSTypeFacebook.getValue()){
            list.add(Yodo1SNSType.Yodo1SNSTypeFacebook);
        }

        if((Yodo1SNSType.Yodo1SNSTypeInstagram.getValue() & channelMask) == Yodo1SNSType.Yodo1SNSTypeInstagram.getValue()){
            list.add(Yodo1SNSType.Yodo1SNSTypeInstagram);
        }

        if((Yodo1SNSType.Yodo1SNSTypeTwitter.getValue() & channelMask) == Yodo1SNSType.Yodo1SNSTypeTwitter.getValue()){
            list.add(Yodo1SNSType.Yodo1SNSTypeTwitter);
        }

        if((Yodo1SNSType.Yodo1SNSTypeMessager.getValue() & channelMask) == Yodo1SNSType.Yodo1SNSTypeMessager.getValue()){
            list.add(Yodo1SNSType.Yodo1SNSTypeMessager);
        }

        // Only an exact match with the All value replaces the list with every type, contacts
        // first; a mask with bits beyond All keeps the per-bit result.
        if(channelMask == Yodo1SNSType.Yodo1SNSTypeAll.getValue()){
            list.clear();
            list.add(Yodo1SNSType.Yodo1SNSTypeWeixinContacts);
            list.add(Yodo1SNSType.Yodo1SNSTypeWeixinMoments);
            list.add(Yodo1SNSType.Yodo1SNSTypeTencentQQ);
            list.add(Yodo1SNSType.Yodo1SNSTypeSinaWeibo);
            list.add(Yodo1SNSType.Yodo1SNSTypeFacebook);
            list.add(Yodo1SNSType.Yodo1SNSTypeInstagram);
            list.add(Yodo1SNSType.Yodo1SNSTypeTwitter);
            list.add(Yodo1SNSType.Yodo1SNSTypeMessager);
        }

        return list;
    }

    @Override
    public boolean hasShowShare() {
        return true;
    }

    @Override
    public String getShareCode() {
        // This is the same code the factory always appends last, so it is the key this adapter is
        // stored under unless an earlier adapter already claimed it.
        return "Drateno";
    }
}
