/*
 * Holds which ad network serves each placement and the ids each network needs. Values are first
 * read from string resources, then can be changed per network and slot. setNetworkId stores an id
 * by network name and slot number. resolveNetwork uses those stored ids to decide whether a
 * requested network may replace the current one.
 */
package com.dalvovia.learn.java1453916323;

import android.content.Context;

import java.util.Arrays;
import java.util.List;

// The ad settings: networks and ad unit ids from strings.xml, changed by the page through the bridge
public class AdsConfig {
	/**
	 * These are the names resolveNetwork accepts; any other name keeps the current network.
	 */
	static final List<String> handledNetworks = Arrays.asList("admob", "mopub", "startapp", "leadbolt",
			"leadbolthtml", "mobilecore", "just_a_dummy_network");

	public String startupAdNetwork;
	public String exitAdNetwork;
	public String contentAdNetwork;
	public String bannerAdNetwork;
	public String admobBannerId;
	public String admobInterstitialId;
	public String admobExitId;
	public String mopubBannerId;
	public String mopubInterstitialId;
	public String mopubExitId;
	public String startAppAccountId;
	public String startAppAppId;
	public int adsCloseDelay;

	public void init(Context context) {
		startupAdNetwork = context.getString(R.string.startupAdNetwork);
		exitAdNetwork = context.getString(R.string.exitAdNetwork);
		contentAdNetwork = context.getString(R.string.contentAdNetwork);
		bannerAdNetwork = context.getString(R.string.bannerAdNetwork);
		admobBannerId = context.getString(R.string.admobBannerId);
		admobInterstitialId = context.getString(R.string.admobInterstitialId);
		admobExitId = context.getString(R.string.admobExitId);
		mopubBannerId = context.getString(R.string.mopubBannerId);
		mopubInterstitialId = context.getString(R.string.mopubInterstitialId);
		mopubExitId = context.getString(R.string.mopubExitId);
		startAppAccountId = context.getString(R.string.startAppAccountId);
		startAppAppId = context.getString(R.string.startAppAppId);
		// Throws NumberFormatException if the resource is not a whole number, after all other
		// fields are already set.
		adsCloseDelay = Integer.parseInt(context.getString(R.string.adsCloseDelay));
	}

	// paramId: 0 banner, 1 interstitial, 2 exit (admob, mopub); 0 account, 1 app (startapp)
	public void setNetworkId(String network, String id, int paramId) {
		// Calling equals on network means a null name throws; unknown names or slot numbers change
		// nothing.
		if (network.equals("admob")) {
			if (paramId == 0) admobBannerId = id;
			else if (paramId == 1) admobInterstitialId = id;
			else if (paramId == 2) admobExitId = id;
		}
		else if (network.equals("mopub")) {
			if (paramId == 0) mopubBannerId = id;
			else if (paramId == 1) mopubInterstitialId = id;
			else if (paramId == 2) mopubExitId = id;
		}
		else if (network.equals("startapp")) {
			if (paramId == 0) startAppAccountId = id;
			else if (paramId == 1) startAppAppId = id;
		}
	}

	// The network to switch to: name when it can be used, else the current one
	public String resolveNetwork(String name, int kind, String current) {
		if (!handledNetworks.contains(name)) return current;
		// admob and mopub are chosen only when the id for that kind is non-empty. For example,
		// kind 1 with an empty admobInterstitialId keeps current, and so does kind 5, which maps
		// to an empty string.
		if (name.equals("admob")) return networkId(kind, admobBannerId, admobInterstitialId, admobExitId).length() > 0 ? name : current;
		if (name.equals("mopub")) return networkId(kind, mopubBannerId, mopubInterstitialId, mopubExitId).length() > 0 ? name : current;
		return name;
	}

	/**
	 * kind indexes the ids in banner, interstitial, exit order, matching setNetworkId's paramId.
	 */
	private String networkId(int kind, String... ids) {
		return kind >= 0 && kind < ids.length ? ids[kind] : "";
	}
}
