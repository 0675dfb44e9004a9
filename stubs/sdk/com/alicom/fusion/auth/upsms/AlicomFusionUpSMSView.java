// Stand-in for Aliyun fusion auth (not on Maven Central): the upstream-SMS page views.
package com.alicom.fusion.auth.upsms;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

public class AlicomFusionUpSMSView {
    private final RelativeLayout _rootRl;
    private final RelativeLayout _titleRl;

    public AlicomFusionUpSMSView(Context context) {
        _rootRl = new RelativeLayout(context);
        _rootRl.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        _titleRl = new RelativeLayout(context);
        _rootRl.addView(_titleRl);
    }

    public RelativeLayout getRootRl() {
        return _rootRl;
    }

    public RelativeLayout getTitleRl() {
        return _titleRl;
    }
}
