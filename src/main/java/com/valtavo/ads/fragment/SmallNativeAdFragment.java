package com.valtavo.ads.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.valtavo.ads.AdLoaderCallback;
import com.valtavo.ads.AdsManager;
import com.valtavo.ads.R;
import com.valtavo.ads.SyncAdLoader;
import com.valtavo.ads.bean.AdObject;
import com.valtavo.ads.config.AdPlaceBean;
import com.valtavo.ads.splash.AdDisplayHelper;
import com.valtavo.base.BaseFragment;

/**
 * Shows the native ad of the IP info placement: a cached one when the cache may be used, else one
 * loaded for this screen. The container stays hidden until an ad is shown.
 */
public class SmallNativeAdFragment extends BaseFragment {

    private static final String ARG_CACHE_LIMIT = "cache_limit";
    private static final String ARG_LAYOUT_TYPE = "layout_type";

    private FrameLayout adContainer;
    private SyncAdLoader adLoader;
    private AdObject adObject;

    /**
     * @param cacheLimit the app's ad cache limit; 0 means no cached ad is used
     * @param layoutType the ad style, 0 light, 1 dark
     */
    public static SmallNativeAdFragment newInstance(int cacheLimit, int layoutType) {
        SmallNativeAdFragment fragment = new SmallNativeAdFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_CACHE_LIMIT, cacheLimit);
        args.putInt(ARG_LAYOUT_TYPE, layoutType);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.ad_fragment_small_native, container, false);
        adContainer = view.findViewById(R.id.ad_native_container);
        adContainer.setVisibility(View.GONE);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        showNativeAd();
    }

    private void showNativeAd() {
        if (!AdsManager.getInstance().canShowAd(AdPlaceBean.TYPE_VPN_IP_INFO)) {
            return;
        }
        if (getArguments().getInt(ARG_CACHE_LIMIT) > 0) {
            AdObject cachedAd = AdsManager.getInstance().getCachedAdForPlace(AdPlaceBean.TYPE_VPN_IP_INFO);
            if (cachedAd != null) {
                showAd(cachedAd);
                return;
            }
        }
        AdPlaceBean adPlaceBean = AdsManager.getInstance().getAdPlace(AdPlaceBean.TYPE_VPN_IP_INFO);
        adLoader = new SyncAdLoader(getContext(), adPlaceBean).setListener(new AdLoaderCallback() {
            @Override
            public void onLoadSuccess(AdObject loadedAd) {
                if (isAdded() && adContainer != null) {
                    showAd(loadedAd);
                }
            }

            @Override
            public void onLoadFailed(int errorCode) {
            }
        });
        adLoader.load();
    }

    private void showAd(AdObject ad) {
        adObject = ad;
        AdDisplayHelper.showAd(ad, adContainer, getArguments().getInt(ARG_LAYOUT_TYPE));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        adContainer = null;
        if (adObject != null) {
            adObject.destroy();
        }
        if (adLoader != null) {
            adLoader.destroy();
        }
    }
}
