/*
 * Manages a phone-hosted Wi-Fi access point through hidden WifiManager methods reached by
 * reflection, and reports its state to an ApStatesListener. createAccessPoint builds a WPA2
 * configuration from CUSTOM_SSID and PASSWORD_PSK, saves it, and turns Wi-Fi off. A broadcast
 * receiver then calls setWifiApEnabled once the Wi-Fi-disabled state arrives. removeCustomAP
 * undoes this, and a static flag shared by all instances records whether the custom AP is believed
 * to be up. Other helpers read /proc/net/arp to list or count connected clients, and check scans
 * or the current connection for the custom SSID.
 */
package com.zalrizo.phoneremotecompanion.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.util.Log;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;

public class ApManager {

	/**
	 * Written into the AP configuration's SSID by removeCustomAP after the AP is switched off, and
	 * then saved as the system AP configuration.
	 */
	final static String FAKE_AP_NAME_HACK = "Android";
	private final String LOG = "ApManager";


	// AP Values
	public final static int AP_STATE_DISABLED = 0;
	/**
	 * Passed to ApStatesListener.onAPStateChanged by accessPointEnabled; AP_STATE_DISABLED is the
	 * other value.
	 */
	public final static int AP_STATE_ENABLED = 1;

	public interface ApStatesListener {
		void onAPStateChanged(int state);

		void onWifiScanResult(boolean available);
	}

	private String wifiApEnable;
	private String wifiApState;
	private String numberOfClientsConnected;
	/**
	 * Static, so it is shared by every ApManager. It is set by updateAPConnection, by the receiver
	 * in createAccessPoint and by removeCustomAP, and it is read by isCreatedAP and
	 * removeCustomAP.
	 */
	private static boolean isConnectedToCustomAP = false;
	/**
	 * Most methods fetch this again from ctx before use. getWifiApConfiguration does not, so it
	 * relies on an earlier call having set it, as updateAPConnection does through isWifiApEnabled.
	 */
	private WifiManager wifiManager;
	private Context ctx;
	/**
	 * The configuration handed to setWifiApEnabled. It is built by createAccessPoint, replaced by
	 * the system AP configuration in updateAPConnection, and has its SSID changed in
	 * removeCustomAP.
	 */
	private WifiConfiguration wifiApConfiguration;
	private WifiConfiguration wifiApConfig;
	/**
	 * Filled by saveUserWifiConfig and read by restoreUserWifiConfig; it stays null until a
	 * matching saved network is found.
	 */
	private WifiConfiguration userWifiConfiguration;
	/**
	 * At most one instance is registered at a time: createAccessPoint unregisters the old one
	 * before registering a new one, and removeCustomAP unregisters it and sets it to null.
	 */
	private BroadcastReceiver wifiChangesReceiver;
	private BroadcastReceiver receiverWifiDisabled;
	private ApStatesListener listener;

	public ApManager(Context context, ApStatesListener listener) {
		this.ctx = context;
		this.listener = listener;
	}

	public void init() {
		// Called for the side effect of refreshing isConnectedToCustomAP and wifiApConfiguration
		// from the system.
		if (updateAPConnection())
			Log.d(LOG, "AP " + CUSTOM_SSID + " already created");


	}

	/**
	 * Returns true only when the hotspot is on and the system AP configuration's SSID equals
	 * CUSTOM_SSID. For example, with the hotspot on as "PhoneRemote" it returns true; with the
	 * hotspot off it returns false whatever the SSID. The static flag is set to match the result.
	 */
	public boolean updateAPConnection() {
		boolean apAct = isWifiApEnabled();
		int state = getWifiApState();
		WifiConfiguration config = getWifiApConfiguration();
		wifiApConfiguration = config;
		// Placeholder so that isThatMyAP receives a non-null name when no configuration could be
		// read.
		String apConfigSSID = "NULL";
		if (config != null)
			apConfigSSID = config.SSID;
		boolean isThatMyAP = isThatMyAP(apConfigSSID);
		if (!apAct || !isThatMyAP) {
			isConnectedToCustomAP = false;
			return false;
		}

		isConnectedToCustomAP = true;
		Log.d(LOG, "AP " + CUSTOM_SSID + " already created");
		return true;
	}


	// ////////////////////////////////////
	// setup AP parameters
	// ////////////////////////////////////

	static final String DEFAULT_AP_NAME = "PhoneRemote";
	/**
	 * Sixteen lowercase hex digits from one random long, zero-padded, so a small value such as 255
	 * gives "00000000000000ff". It is computed once when the class loads, so every instance starts
	 * with the same default.
	 */
	static final String DEFAULT_AP_PASSWORD = String.format("%016x", new SecureRandom().nextLong());

	/**
	 * Public and mutable. A new value is used by the next createAccessPoint and immediately by
	 * every SSID comparison, but the configuration already built is not changed.
	 */
	public String CUSTOM_SSID = DEFAULT_AP_NAME;
	public String PASSWORD_PSK = DEFAULT_AP_PASSWORD;
	static final boolean PASSWORD_REQUIRED = true;
	/**
	 * Read only by createAccessPoint. When false, no WPA key-management bits are set, although
	 * preSharedKey is still assigned.
	 */
	private boolean WIFIAP_NEED_PASSWORD = true;

	public String getAPName() {
		return CUSTOM_SSID;
	}

	public String getAPPassword() {
		return PASSWORD_PSK;
	}

	/**
	 * Takes effect at the next createAccessPoint. Until then, isThatMyAP and the connection checks
	 * compare against the new name.
	 */
	public void changAPName(String name) {
		CUSTOM_SSID = name;
	}

	public void changePassword(String newPassword) {
		PASSWORD_PSK = newPassword;
	}

	public void enablePasswordRequirment(boolean need) {
		WIFIAP_NEED_PASSWORD = need;
	}

	// ////////////////////////////////////
	// AP enable/disable notification
	// ////////////////////////////////////

	private void accessPointEnabled(boolean isEnabled) {
		if (isEnabled) {
			if (listener != null)
				listener.onAPStateChanged(AP_STATE_ENABLED);
		}
		else
		{
			if (listener != null)
				listener.onAPStateChanged(AP_STATE_DISABLED);
		}

	}

	public boolean isCreatedAP() {
		// The cached static flag is checked first. The live check only sees a Wi-Fi client
		// connection to the quoted SSID, not a hosted AP.
		if (isConnectedToCustomAP || isAlreadyConnectedToCustomAP())
			return true;
		return false;
	}

	public void createAccessPoint() {
		Log.d(LOG, "createAccessPoint()");
		isConnectedToCustomAP = false;
		/** Get the WifiManager **/
		wifiManager = (WifiManager) ctx.getSystemService(Context.WIFI_SERVICE);
		if (wifiManager == null) {
			Log.e(LOG, "Can't create WifiManager");
			return;
		}

		/** Initial conf for ssid and password **/
		int updatedId = -1;
		// Saved networks store SSIDs in double quotes, so "PhoneRemote" is matched as
		// "\"PhoneRemote\"". Only the first match is kept because of the break.
		List<WifiConfiguration> wifiConfiguredSsids = wifiManager.getConfiguredNetworks();
		if (wifiConfiguredSsids != null) {

			for (WifiConfiguration wifiItem : wifiConfiguredSsids)
				if (wifiItem != null && wifiItem.SSID != null) {
					Logger.d(LOG, "Network ID: " + String.valueOf(wifiItem.networkId) + " ; Network SSID: "
							+ wifiItem.SSID);

					if (wifiItem.SSID.equals(quotedSSID())) {
						Logger.d(LOG, "SSID found");
						updatedId = wifiItem.networkId;
						wifiApConfiguration = wifiItem;
						break;
					}
				} else {
					Log.d(LOG, "ssid null");
				}
		} else {
			Logger.d(LOG, "List of WifiConfiguration is null");
		}
		// A stale saved entry with the same SSID is removed before the new configuration is added.
		if (updatedId != -1) {
			Logger.d(LOG, "removing already existed " + CUSTOM_SSID);
			wifiManager.removeNetwork(updatedId);
		}
		// A fresh object replaces any saved entry found above. Its SSID is the bare name, with no
		// quotes.
		wifiApConfiguration = new WifiConfiguration();
		wifiApConfiguration.SSID = CUSTOM_SSID;
		wifiApConfiguration.preSharedKey = PASSWORD_PSK;
		wifiApConfiguration.hiddenSSID = false;
		wifiApConfiguration.status = WifiConfiguration.Status.ENABLED;
		wifiApConfiguration.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.OPEN);
		
		// WPA2-PSK with both CCMP and TKIP ciphers allowed, used only when a password is required.
		if (WIFIAP_NEED_PASSWORD)
		{
	        wifiApConfiguration.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
	        wifiApConfiguration.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.CCMP);
	        wifiApConfiguration.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.TKIP);
	        wifiApConfiguration.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.CCMP);
	        wifiApConfiguration.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.TKIP);
	        wifiApConfiguration.allowedProtocols.set(WifiConfiguration.Protocol.RSN);
		}
		// Either value is null when its hidden enum class is missing.
		Enum ipAssignment = catchEnumIpAssignmentFromWifiConfiguration();
		Enum proxySettings = catchEnumProxySettingsFromWifiConfiguration();
		// Any exception stops the remaining steps of this block, but the configuration is still
		// added and saved below.
		try {
			setIpAssignment(ipAssignment, wifiApConfiguration); // Setting
																// ipAssignment
																// to DHCP
			setProxySettings(proxySettings, wifiApConfiguration); // Setting
																	// proxySettings
																	// to NONE
			setIpAddress(InetAddress.getByName("192.168.2.100"), 24, wifiApConfiguration); // Setting
																							// Ip
																							// Address
																							// here
			setGateway(InetAddress.getByName("192.168.2.1"), wifiApConfiguration); // setting
																					// gateway
																					// here
			setDNS(InetAddress.getByName("192.168.2.1"), wifiApConfiguration); // setting
																				// Dns
																				// server
																				// here
		} catch (Exception e1) {
			e1.printStackTrace();
		}

		// addNetwork returns -1 on failure. The method goes on to save and turn Wi-Fi off either
		// way.
		int id = wifiManager.addNetwork(wifiApConfiguration);
		if (id != -1) {
			Logger.d(LOG, "Succeed to update the WiFi configuration: " + id);
		} else {
			Logger.d(LOG, "Failed to update the WiFi configuration");
		}

		boolean status = wifiManager.saveConfiguration();
		if (status) {
			Logger.d(LOG, "Succeed to save the wpa_supplicant");
		} else {
			Logger.d(LOG, "Failed to save the wpa_supplicant");
		}

		/** Set wifi disabled + enable CustomAP on BROADCAST once wifi is off **/

		Logger.d(LOG, "Set wifi disabled");
		// Turning Wi-Fi off comes first because the AP is started only from the DISABLED broadcast
		// handled by the receiver below.
		wifiManager.setWifiEnabled(false);

		// Drops the receiver from an earlier call, so two receivers never both start the AP.
		if (wifiChangesReceiver != null)
			ctx.unregisterReceiver(wifiChangesReceiver);
		wifiChangesReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				// Only the DISABLED state starts the AP. setWifiEnabled(false) above returns
				// before Wi-Fi is actually off, so starting the AP here waits for the broadcast.
				// The receiver stays registered until removeCustomAP or the next
				// createAccessPoint, so each later DISABLED broadcast repeats the call.
				int state = intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, WifiManager.WIFI_STATE_UNKNOWN);
					Log.e(LOG, "AP Wifi status: " + state);
					if (state == WifiManager.WIFI_STATE_DISABLED) {
					try {
						Method method = wifiManager.getClass().getMethod("setWifiApEnabled", WifiConfiguration.class,
								boolean.class);
						isConnectedToCustomAP = (Boolean) method.invoke(wifiManager, wifiApConfiguration, true);
						if (isConnectedToCustomAP)
							Logger.d(LOG, "Succeed to set wifi AP, network id " );
						else
							Logger.d(LOG, "A problem occured while setting the wifi AP");
					} catch (Exception e) {
						Logger.e(LOG, "Failed to set wifi AP", e);
					}
					accessPointEnabled(isConnectedToCustomAP);
				}
			}

		};
		// WIFI_STATE_CHANGED_ACTION is a sticky broadcast, so the receiver gets the current state
		// as soon as it is registered. If Wi-Fi is already off, the AP starts straight away.
		ctx.registerReceiver(wifiChangesReceiver, new IntentFilter(WifiManager.WIFI_STATE_CHANGED_ACTION));

	}

	/**
	 * Returns the hidden getWifiApState value, or -1 when one of the four caught reflection
	 * exceptions occurs. Any other exception propagates to the caller.
	 */
	public int getWifiApState() {
		try {
			wifiManager = (WifiManager) ctx.getSystemService(Context.WIFI_SERVICE);
			Method method = wifiManager.getClass().getMethod("getWifiApState");

			return (Integer) method.invoke(wifiManager);
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		}
		return -1;
	}

	/**
	 * CUSTOM_SSID as saved networks and WifiInfo carry it: in double quotes.
	 */
	private String quotedSSID() {
		return "\"" + CUSTOM_SSID + "\"";
	}

	/**
	 * Compares the bare name, as the system AP configuration holds it. Client-side checks use
	 * quotedSSID instead.
	 */
	public boolean isThatMyAP(String apName) {
		// The whole name must match; a null name does not.
		return (CUSTOM_SSID.equals(apName)) ? true : false;
	}

	///////////////////////////////////////////////////////////////
	// Getting data
	///////////////////////////////////////////////////////////////


	public WifiConfiguration getWifiApConfiguration() {
		// Null on any failure, including a wifiManager that is still null.
		WifiConfiguration wifiConfiguration = null;
		try {
			wifiConfiguration = (WifiConfiguration) wifiManager.getClass().getMethod("getWifiApConfiguration")
					.invoke(wifiManager);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return wifiConfiguration;
	}
	/**
	 * False on any failure, so an error reads the same as a hotspot that is off.
	 */
	public boolean isWifiApEnabled() {
		try {
			wifiManager = (WifiManager) ctx.getSystemService(Context.WIFI_SERVICE);

			Method method = wifiManager.getClass().getMethod("isWifiApEnabled");
			return (Boolean) method.invoke(wifiManager);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Counts ARP table rows whose fourth column looks like a MAC address; it returns 0 if the file
	 * cannot be read.
	 */
	public int getNumberOfConnectedClients() {
		BufferedReader br = null;
		int numberOfClients = 0;
		try {

			br = new BufferedReader(new FileReader("/proc/net/arp"));
			String line;
			while ((line = br.readLine()) != null) {
				// Splitting the header "IP address HW type ..." on runs of spaces puts "type" at
				// index 3. That fails the MAC pattern, so the header is never counted.
				String[] splitted = line.split(" +");

				if (splitted != null && splitted.length >= 4) {
					// Basic sanity check
					String mac = splitted[3];

					if (mac.matches("..:..:..:..:..:..")) {
						numberOfClients++;
					}
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (br != null)
					br.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		return numberOfClients;
	}

	// ////////////////////////////////////
	// setup IP and proxy params via reflection
	// ////////////////////////////////////

	/**
	 * Get the DHCP value of the hidden IpAssignment enum.
	 * 
	 * @return Enum IpAssignment
	 */
	protected Enum catchEnumIpAssignmentFromWifiConfiguration() {
		Enum ipAssignment = null;
		try {
			Class ipAssignmentClass = Class.forName("android.net.wifi.WifiConfiguration$IpAssignment");
			/** Get enum value "DHCP" **/
			ipAssignment = Enum.valueOf(ipAssignmentClass, "DHCP");

		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
		return ipAssignment;

	}

	/**
	 * Get the NONE value of the hidden ProxySettings enum.
	 * 
	 * @return Enum ProxySetting
	 */
	protected Enum catchEnumProxySettingsFromWifiConfiguration() {
		Enum proxySettings = null;
		try {
			/** Get class android.net.wifi.WifiConfiguration$ProxySettings **/
			Class proxySettingsClass = Class.forName("android.net.wifi.WifiConfiguration$ProxySettings");
			/** Get enum value "NONE" **/
			proxySettings = Enum.valueOf(proxySettingsClass, "NONE");
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
		return proxySettings;

	}

	/**
	 * Stores the enum in the public field ipAssignment of the configuration. createAccessPoint
	 * passes DHCP.
	 */
	public static void setIpAssignment(Object ipAssignmentEnum, WifiConfiguration wifiConfiguration)
			throws SecurityException, IllegalArgumentException, NoSuchFieldException, IllegalAccessException {
		setEnumField(wifiConfiguration, ipAssignmentEnum, "ipAssignment");
	}

	/**
	 * Stores the enum in the public field proxySettings. createAccessPoint passes NONE.
	 */
	public static void setProxySettings(Object proxySettingsEnum, WifiConfiguration wifiConfiguration)
			throws SecurityException, IllegalArgumentException, NoSuchFieldException, IllegalAccessException {
		setEnumField(wifiConfiguration, proxySettingsEnum, "proxySettings");
	}

	/**
	 * Reads the public linkProperties field and does nothing if it is null. Otherwise it builds a
	 * LinkAddress from the address and prefix length (24 in createAccessPoint) and makes it the
	 * only entry in mLinkAddresses.
	 */
	public static void setIpAddress(InetAddress address, int prefixLength, WifiConfiguration wifiConf)
			throws SecurityException, IllegalArgumentException, NoSuchFieldException, IllegalAccessException,
			NoSuchMethodException, ClassNotFoundException, InstantiationException, InvocationTargetException {
		Object linkProperties = getField(wifiConf, "linkProperties");
		if (linkProperties == null)
			return;
		Class laClass = Class.forName("android.net.LinkAddress");
		Constructor laConstructor = laClass.getConstructor(new Class[] { InetAddress.class, int.class });
		Object linkAddress = laConstructor.newInstance(address, prefixLength);

		ArrayList mLinkAddresses = (ArrayList) getDeclaredField(linkProperties, "mLinkAddresses");
		mLinkAddresses.clear();
		mLinkAddresses.add(linkAddress);
	}

	/**
	 * Replaces every route in linkProperties with a single RouteInfo built from the gateway
	 * address.
	 */
	public static void setGateway(InetAddress gateway, WifiConfiguration wifiConf) throws SecurityException,
			IllegalArgumentException, NoSuchFieldException, IllegalAccessException, ClassNotFoundException,
			NoSuchMethodException, InstantiationException, InvocationTargetException {
		Object linkProperties = getField(wifiConf, "linkProperties");
		if (linkProperties == null)
			return;
		Class routeInfoClass = Class.forName("android.net.RouteInfo");
		Constructor routeInfoConstructor = routeInfoClass.getConstructor(new Class[] { InetAddress.class });
		Object routeInfo = routeInfoConstructor.newInstance(gateway);

		ArrayList mRoutes = (ArrayList) getDeclaredField(linkProperties, "mRoutes");
		mRoutes.clear();
		mRoutes.add(routeInfo);
	}

	/**
	 * Replaces the DNS list in linkProperties with the one given server. It does nothing if
	 * linkProperties is null.
	 */
	public static void setDNS(InetAddress dns, WifiConfiguration wifiConf) throws SecurityException,
			IllegalArgumentException, NoSuchFieldException, IllegalAccessException {
		Object linkProperties = getField(wifiConf, "linkProperties");
		if (linkProperties == null)
			return;

		ArrayList<InetAddress> mDnses = (ArrayList<InetAddress>) getDeclaredField(linkProperties, "mDnses");
		mDnses.clear(); // replace the existing DNS entries
		mDnses.add(dns);
	}

	/**
	 * getField finds only public fields, including inherited ones. getDeclaredField, below, looks
	 * only in the object's own class and forces access to non-public fields.
	 */
	public static Object getField(Object obj, String name) throws SecurityException, NoSuchFieldException,
			IllegalArgumentException, IllegalAccessException {
		Field f = obj.getClass().getField(name);
		return f.get(obj);
	}

	public static Object getDeclaredField(Object obj, String name) throws SecurityException, NoSuchFieldException,
			IllegalArgumentException, IllegalAccessException {
		Field f = obj.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return f.get(obj);
	}

	/**
	 * Assigns any value, including null, to a public field; a value of the wrong type throws
	 * IllegalArgumentException.
	 */
	public static void setEnumField(Object obj, Object value, String name) throws SecurityException,
			NoSuchFieldException, IllegalArgumentException, IllegalAccessException {
		Field f = obj.getClass().getField(name);
		f.set(obj, value);
	}

	/**
	 * Starts a scan and waits 100 ms, so the results read here may still come from an earlier
	 * scan. Errors from startScan or the sleep are ignored, and the bare SSID is compared as
	 * ScanResult holds it.
	 */
	public boolean isAvaialbeCustomAP() {
		wifiManager = (WifiManager) ctx.getSystemService(Context.WIFI_SERVICE);
		try {
			wifiManager.startScan();
			Thread.sleep(100);
		} catch (Exception e) {
		}
		List<ScanResult> scanResults = wifiManager.getScanResults();

		boolean isSsidFound = false;
		if (scanResults != null) {
			Logger.d(LOG, "available networks size " + scanResults.size());
			for (ScanResult res : scanResults) {
				Logger.d(LOG, ">> ssid " + res.SSID);
				if (res.SSID != null && res.SSID.equals(CUSTOM_SSID)) {
					Logger.d(LOG, "AP " + CUSTOM_SSID + " is available");
					isSsidFound = true;
					break;
				}
			}
		}
		if(!isSsidFound)
		Logger.d(LOG, "AP " + CUSTOM_SSID + " NOT detected");
		return isSsidFound;
	}

	/**
	 * Check if we are already connected to CUSTOM AP
	 * @return isAPConnected
	 */
	public boolean isAlreadyConnectedToCustomAP() {
		// Only a Wi-Fi client connection counts; WifiInfo reports its SSID in quotes.
		wifiManager = (WifiManager) ctx.getSystemService(Context.WIFI_SERVICE);
		if (wifiManager.isWifiEnabled()) {
			WifiInfo wifiInfo = wifiManager.getConnectionInfo();
			if (wifiInfo != null && wifiInfo.getSSID() != null && wifiInfo.getSSID().equals(quotedSSID())) {
				Logger.d(LOG, "already connected to AP " + CUSTOM_SSID);
				return true;
			}
		}
		return false;
	}

	/**
	 * Same as removeCustomAP; the listener is told DISABLED only when the AP was believed to be
	 * up.
	 */
	public void close() {
		removeCustomAP();
	}

	public ArrayList<ClientScanResult> getClientList(boolean onlyReachables) {
		// Uses a 300 ms reachability timeout for each client.
		return getClientList(onlyReachables, 300);
	}

	/**
	 * Each MAC-like ARP row is probed with isReachable, which can block up to reachableTimeout.
	 * Total time therefore grows with the number of rows. On an exception, the rows collected so
	 * far are returned.
	 */
	public ArrayList<ClientScanResult> getClientList(boolean onlyReachables, int reachableTimeout) {
		BufferedReader br = null;
		ArrayList<ClientScanResult> result = null;
		try {
			result = new ArrayList<ClientScanResult>();
			br = new BufferedReader(new FileReader("/proc/net/arp"));
			String line;
			while ((line = br.readLine()) != null) {
				String[] splitted = line.split(" +");
				if ((splitted != null) && (splitted.length >= 4)) {
					String mac = splitted[3];
					if (mac.matches("..:..:..:..:..:..")) {
						boolean isReachable = InetAddress.getByName(splitted[0]).isReachable(reachableTimeout);
						if (!onlyReachables || isReachable) {
							// The arguments are column 0 (IP), column 3 (MAC), column 5 (device)
							// and the probe result.
							result.add(new ClientScanResult(splitted[0], splitted[3], splitted[5], isReachable));
						}
					}
				}
			}
		} catch (Exception e) {
			Log.i(LOG, e.getMessage());
		} finally {
			try {
				if (br != null)
					br.close();
			} catch (IOException e) {
				Log.e(this.getClass().toString(), e.getMessage());
			}
		}
		return result;
	}

	/**
	 * Removes and saves away the saved network only when the current Wi-Fi client connection is to
	 * the quoted custom SSID.
	 */
	private void removeConnectionToCustomAP() {
		wifiManager = (WifiManager) ctx.getSystemService(Context.WIFI_SERVICE);
		if (wifiManager.isWifiEnabled()) {
			WifiInfo wifiInfo = wifiManager.getConnectionInfo();
			if (wifiInfo != null && wifiInfo.getSSID() != null && wifiInfo.getSSID().equals(quotedSSID())) {
				Logger.d(LOG, "[remove] connected to AP " + CUSTOM_SSID);
				wifiManager.removeNetwork(wifiInfo.getNetworkId());
				wifiManager.saveConfiguration();
			}
		}

	}

	/**
	 * Errors while unregistering are swallowed, so the AP shutdown below is still attempted.
	 */
	public void removeCustomAP() {
		Log.d(LOG, "removeCustomAP()");
		try
		{
		if (wifiChangesReceiver != null)
			ctx.unregisterReceiver(wifiChangesReceiver);
		wifiChangesReceiver = null;
		}catch(Exception e){}
		
		// Nothing more is done unless the AP is believed to be up and a configuration to pass to
		// setWifiApEnabled exists.
		if (!isConnectedToCustomAP || wifiApConfiguration == null)
			return;
		
		Logger.e(LOG, "removing custom AP...");
		wifiManager = (WifiManager) ctx.getSystemService(Context.WIFI_SERVICE);
		try {
			Method method = wifiManager.getClass().getMethod("setWifiApEnabled", WifiConfiguration.class, boolean.class);

			Boolean result = (Boolean) method.invoke(wifiManager, wifiApConfiguration, false);
			Logger.d(LOG, "PMR AP removed " + result.booleanValue());
			isConnectedToCustomAP = false;
			// Listeners are told DISABLED only if setWifiApEnabled did not throw. Any exception in
			// this block is logged, and the flag keeps the value it had then.
			accessPointEnabled(isConnectedToCustomAP);
			// The configuration is renamed and saved back as the system AP configuration, so it no
			// longer carries CUSTOM_SSID.
			wifiApConfiguration.SSID = FAKE_AP_NAME_HACK;

			Boolean result2 = (Boolean) wifiManager.getClass()
					.getMethod("setWifiApConfiguration", WifiConfiguration.class).invoke(wifiManager, wifiApConfiguration);
			Logger.d(LOG, "ap config changed" + result2.booleanValue());

		} catch (Exception e) {
			Logger.e(LOG, "Failed to remove custom AP", e);
		}

	}

	/**
	 * Turns Wi-Fi off even when there is nothing to restore. Otherwise it re-enables the saved
	 * network and turns Wi-Fi back on, and any failure is silently ignored.
	 */
	private void restoreUserWifiConfig() {
		Logger.d(LOG, "[restoreUserWifiConfig]");
		wifiManager = (WifiManager) ctx.getSystemService(Context.WIFI_SERVICE);
		wifiManager.setWifiEnabled(false);
		if (userWifiConfiguration == null)
			return;
		try {
			wifiManager.disconnect();
			wifiManager.enableNetwork(userWifiConfiguration.networkId, true);
			wifiManager.reconnect();
			wifiManager.setWifiEnabled(true);
			Logger.d(LOG, "restore user wifi configuration: netId " + userWifiConfiguration.networkId + ", ssid "
					+ userWifiConfiguration.SSID);
		} catch (Exception e) {
		}
	}

	/**
	 * Keeps the first saved network whose quoted SSID contains the connected quoted SSID. A
	 * containment test is used, not equality.
	 */
	private void saveUserWifiConfig() {
		Logger.d(LOG, "[saveUserWifiConfig]");
		wifiManager = (WifiManager) ctx.getSystemService(Context.WIFI_SERVICE);
		if (wifiManager.getConnectionInfo() != null) {
			Logger.d(LOG, "connected");
			try {
				WifiInfo wifiInfo = wifiManager.getConnectionInfo();
				if (wifiInfo != null && wifiInfo.getSSID() != null) {
					Logger.d(LOG, "wifiinfo for connected ssid " + wifiInfo.getSSID());
					List<WifiConfiguration> wifiConfiguredList = wifiManager.getConfiguredNetworks();
					if (wifiConfiguredList != null) {
						for (WifiConfiguration config : wifiConfiguredList) {
							Logger.d(LOG, ">> found configured ssid " + config.SSID);
							if (config.SSID.indexOf(wifiInfo.getSSID()) != -1) {
								userWifiConfiguration = config;
								Logger.d(LOG, "successfully backuped user wifi config for ssid " + userWifiConfiguration.SSID);
								break;
							}
						}
					}
				}

			} catch (Exception e) {
			}
		}
	}

}
