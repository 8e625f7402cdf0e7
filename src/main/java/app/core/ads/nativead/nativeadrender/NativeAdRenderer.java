/*
 * Renders a Windmill SDK native ad into an inflated layout. The SDK calls createView to get a view
 * for a list position, reused from a cache and detached from any old parent. It then calls
 * renderAdView to look up the child views, fill in the icon, title and description, and choose the
 * image or media arrangement from the ad's pattern type. The ad data is then given its click,
 * image and media bindings. The displayType set at construction decides which of the two
 * sub-layouts is visible, and renderAdView uses the context stored by createView, so createView
 * has to run first.
 */
package app.core.ads.nativead.nativeadrender;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.androidx.provider.R;
import com.bumptech.glide.Glide;
import com.windmill.sdk.natives.WMNativeAdData;
import com.windmill.sdk.natives.WMNativeAdRender;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NativeAdRenderer implements WMNativeAdRender<WMNativeAdData> {

    public Context context;
    public RelativeLayout subLayout, mainLayout;
    public TextView descText, titleText;
    public ImageView iconImage, closeButton;
    public FrameLayout mediaContainer;
    public LinearLayout clickLayout;
    public ImageView singleImage, threeImageFirst, threeImageSecond, threeImageThird;
    public LinearLayout imageGroupLayout;

    // 1: main layout only, 2: sub layout only, otherwise both
    public int displayType;
    /**
     * Keyed by list position, so each position inflates its layout once and every later call for
     * that position returns the same view object.
     */
    public Map<Integer,View> viewCache = new HashMap<>();


    public NativeAdRenderer(int displayType){
        this.displayType = displayType;
    }


    @Override
    public View createView(Context context, int listviewposition) {
        Log.d("renderer", "---------createView----------"+listviewposition);
        // Kept in a field because renderAdView, which receives no context, uses this one for Glide
        // and for the SDK bindings.
        this.context = context;
        View view = viewCache.get(listviewposition);
        if(view==null) {
            view = LayoutInflater.from(context).inflate(R.layout.ztpwmcg_hbvv_xiug, null);
            viewCache.put(listviewposition, view);
        }
        // A cached view may still be attached to the container it was last shown in, and removing
        // it here lets the caller add it again without a parent conflict.
        ViewParent viewParent = view.getParent();
        if (viewParent != null) {
            ((ViewGroup) viewParent).removeView(view);
        }
        return view;
    }

    /**
     * Reassigns every view field on each call, so the fields always point at the children of the
     * most recent adView passed in.
     */
    @Override
    public void renderAdView(View adView, WMNativeAdData nativeAdData) {
        Log.d("renderer", "renderAdView:" + nativeAdData.getTitle());

        clickLayout = adView.findViewById(R.id.ylekz_dihzoj_mldf_qxxu);
        mainLayout = adView.findViewById(R.id.rzt_gdtjofl_rvagm);
        subLayout = adView.findViewById(R.id.hfz_vxsdl_eybcic_daqlgl);

        switch(displayType) {
            case 1:
                mainLayout.setVisibility(View.VISIBLE);
                subLayout.setVisibility(View.GONE);
                break;
            case 2:
                mainLayout.setVisibility(View.GONE);
                subLayout.setVisibility(View.VISIBLE);
                break;
            default:
                mainLayout.setVisibility(View.VISIBLE);
                subLayout.setVisibility(View.VISIBLE);
                break;
        }


        iconImage = adView.findViewById(R.id.fsf_nnggk_xevl);
        closeButton = adView.findViewById(R.id.kuu_jwvnln_lhxqz);
        descText = adView.findViewById(R.id.sftdm_asbr_ycli);
        mediaContainer = adView.findViewById(R.id.auiss_chowzou_mjopf);
        singleImage = adView.findViewById(R.id.gumsm_olyiy_msjthe_dvmc);
        imageGroupLayout = adView.findViewById(R.id.xgt_moyyqlr_aatzlh_mqnp);
        threeImageFirst = adView.findViewById(R.id.rew_xkmwbff_vcrtmau_rgope);
        threeImageSecond = adView.findViewById(R.id.jut_xojdky_ycqit_aimtpgv);
        threeImageThird = adView.findViewById(R.id.obtl_spsmzli_cbojxg_ecqh);
        titleText = adView.findViewById(R.id.cadyf_kkeyhh_szbug_uatdqt);

        // With an empty icon URL the icon's visibility is left as the layout defines it, and no
        // image is loaded.
        if (!TextUtils.isEmpty(nativeAdData.getIconUrl())) {
            iconImage.setVisibility(View.VISIBLE);
            // Loading with the application context ties the request to the application context
            // rather than to the context passed in.
            Glide.with(context.getApplicationContext())
                    .load(nativeAdData.getIconUrl())
                    .into(iconImage);
        }

        if (!TextUtils.isEmpty(nativeAdData.getTitle())) {
            titleText.setText(nativeAdData.getTitle());
        } else {
            // Fallback text used when the ad has no title; the description gets its own fallback
            // below.
            titleText.setText("点开有惊喜");
        }


        if (!TextUtils.isEmpty(nativeAdData.getDesc())) {
            descText.setText(nativeAdData.getDesc());
        } else {
            descText.setText("听说点开它的人都交了好运!");
        }


        // Both the inner click area and the whole ad view start out clickable, and the pattern
        // branch below may append one more view; creativeViews is passed on empty.
        List<View> clickViews = new ArrayList<>();
        clickViews.add(clickLayout);
        clickViews.add(adView);
        ArrayList<View> creativeViews = new ArrayList<>();
        List<ImageView> imageViewGroup = new ArrayList<>();


        int patternType = nativeAdData.getAdPatternType();
        Log.d("renderer", "patternType:" + patternType);
        // Patterns 1 and 2 use the single image, and pattern 3 uses the three-image group, so
        // bindImageViews receives a list of three views. Any other value leaves visibility
        // unchanged and imageViewGroup empty.
        switch (patternType) {
            case 1:
            case 2: {
                singleImage.setVisibility(View.VISIBLE);
                imageGroupLayout.setVisibility(View.GONE);
                mediaContainer.setVisibility(View.GONE);
                clickViews.add(singleImage);
                imageViewGroup.add(singleImage);

                break;
            }

            case 3: {
                imageGroupLayout.setVisibility(View.VISIBLE);
                singleImage.setVisibility(View.GONE);
                mediaContainer.setVisibility(View.GONE);
                clickViews.add(imageGroupLayout);
                imageViewGroup.add(threeImageFirst);
                imageViewGroup.add(threeImageSecond);
                imageViewGroup.add(threeImageThird);
                break;
            }
        }


        nativeAdData.bindViewForInteraction(context, adView, clickViews, creativeViews, closeButton);
        // The media container is only bound when no image views were collected and the pattern is
        // 4; any other unlisted pattern gets no image or media binding at all.
        if (!imageViewGroup.isEmpty()) {
            nativeAdData.bindImageViews(context, imageViewGroup, 0);
        } else {
            if (patternType == 4) {
                singleImage.setVisibility(View.GONE);
                imageGroupLayout.setVisibility(View.GONE);
                mediaContainer.setVisibility(View.VISIBLE);
                nativeAdData.bindMediaView(context, mediaContainer);
            }
        }

        Log.d("renderer", "ctaText:" + nativeAdData.getCTAText());

    }



}
