/*
 * Shows one tab's web page and connects it to native code. The view exposes a WebObj to page
 * scripts as "ikunan", loads the url argument once the activity exists, and reloads when refresh()
 * is called. While the view exists, it listens for login-state events and pushes the current token
 * and user details into its page.
 */
package com.dravalia.farmer;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.fastjson.JSONObject;
import com.dravalia.farmer.net.API;
import com.dravalia.farmer.preference.UserPreference;
import com.dravalia.farmer.web.MagBizWebView;
import com.dravalia.farmer.web.WebObj;

import net.duohuo.core.eventbus.Event;
import net.duohuo.core.eventbus.EventBus;
import net.duohuo.core.eventbus.OnEventListener;
import net.duohuo.core.ioc.Ioc;

public class IndexWebFragment extends Fragment {

    @BindView(R.id.web)
    MagBizWebView webView;

    WebObj webObj;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = LayoutInflater.from(getContext()).inflate(R.layout.fragment_web_index, null);
        ButterKnife.bind(this, v);
        webView.addJavascriptInterface(webObj = new WebObj(getActivity(), webView), "ikunan");
        Bundle bundle = getArguments();


        // Keyed by toString(), the same key onDestroyView uses to remove it. Pages that fail
        // API.isOwnPage are left untouched.
        Ioc.get(EventBus.class).registerListener(API.Event.setLogStateChangeCallback, toString(), new OnEventListener() {
            @Override
            public boolean doInUI(Event event) {
                if (!API.isOwnPage(webView.getUrl())) {
                    return false;
                }
                // The token goes into localStorage first, so the page can already read it when the
                // logStateChangeCallback call below arrives.
                webView.loadUrl("javascript:window.localStorage.setItem('" + MagBizWebView.key + "','" + Ioc.get(UserPreference.class).token + "');");
                UserPreference preference = Ioc.get(UserPreference.class);
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("name", preference.name);
                jsonObject.put("user_id", preference.userId);
                jsonObject.put("head", preference.head);
                jsonObject.put("authToken", preference.token);
                webObj.jsCallBack(webObj.buildCallbackJo("logStateChangeCallback", "logStateChangeCallback", jsonObject));
                return false;
            }
        });
        return v;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);


        // The url comes from the arguments IndexActivity sets before adding the fragment. Without
        // arguments, nothing is loaded.
        Bundle bundle = getArguments();
        if (bundle != null) {
            String url = bundle.getString("url");
            webView.loadFromNet(url);
        }
    }

    public void refresh() {
        // webView is bound in onCreateView, so a refresh before the view exists does nothing.
        if (webView != null) {
            try {
                webView.reload();
            } catch (Exception e) {

            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Ioc.get(EventBus.class).unregisterListener(API.Event.setLogStateChangeCallback, toString());
    }
}
