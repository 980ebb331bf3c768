/*
 * Drives ApManager against Robolectric's WifiManager shadow. createAccessPoint turns Wi-Fi off and
 * stores one hotspot configuration in place of any saved network with the same name, with WPA_PSK
 * key management only when a password is required. The listener hears AP_STATE_DISABLED only after
 * a disabled Wi-Fi state broadcast, and hears nothing more after close(). The hotspot is found by
 * comparing the SSIDs of the scan results and of the current connection with getAPName().
 */
package com.zalrizo.phoneremotecompanion.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWifiInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The Wi-Fi hotspot and finding it.
 */
@RunWith(RobolectricTestRunner.class)
public class ApManagerTest {
    private Application app;
    private WifiManager wifi;
    /**
     * Every state the listener receives, in order, so that a test can check both what arrived and
     * that nothing arrived.
     */
    private final List<Integer> states = new ArrayList<>();
    private final ApManager.ApStatesListener listener = new ApManager.ApStatesListener() {
        @Override
        public void onAPStateChanged(int state) {
            states.add(state);
        }

        @Override
        public void onWifiScanResult(boolean available) {
        }
    };

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
    }

    private void wifiStateChanged(int state) {
        // Imitates the platform's Wi-Fi state broadcast and idles the main looper so that
        // ApManager's receiver runs before the next assert.
        app.sendBroadcast(new Intent(WifiManager.WIFI_STATE_CHANGED_ACTION)
                .putExtra(WifiManager.EXTRA_WIFI_STATE, state));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static ScanResult scan(String ssid) {
        ScanResult result = new ScanResult();
        result.SSID = ssid;
        return result;
    }

    @Test
    public void createAccessPointReplacesSavedNetworkAndReportsOnWifiDisabled() {
        WifiConfiguration old = new WifiConfiguration();
        // The saved entry holds the name in quotes, the way WifiConfiguration stores SSIDs.
        // createAccessPoint must still match and remove it, leaving one configuration whose name
        // is unquoted.
        old.SSID = "\"Hotspot\"";
        old.preSharedKey = "oldkey";
        wifi.addNetwork(old);
        ApManager manager = new ApManager(app, listener);
        manager.changAPName("Hotspot");
        manager.changePassword("secret123");
        manager.enablePasswordRequirment(true);

        manager.createAccessPoint();

        assertFalse(wifi.isWifiEnabled());
        List<WifiConfiguration> saved = wifi.getConfiguredNetworks();
        assertEquals(1, saved.size());
        WifiConfiguration config = saved.get(0);
        assertEquals("Hotspot", config.SSID);
        assertEquals("secret123", config.preSharedKey);
        assertTrue(config.allowedKeyManagement.get(WifiConfiguration.KeyMgmt.WPA_PSK));
        assertTrue(states.isEmpty());

        wifiStateChanged(WifiManager.WIFI_STATE_ENABLING);
        // An enabling state does not reach the listener.
        assertTrue(states.isEmpty());
        // SDK 35 has no setWifiApEnabled: the platform refuses the hotspot.
        wifiStateChanged(WifiManager.WIFI_STATE_DISABLED);
        assertEquals(Arrays.asList(ApManager.AP_STATE_DISABLED), states);
        // After the hotspot was refused, init and updateAPConnection still report no access point.
        manager.init();
        assertFalse(manager.updateAPConnection());
        assertFalse(manager.isCreatedAP());

        manager.close();
        // After close(), the broadcast is no longer forwarded, so the count stays at 1.
        wifiStateChanged(WifiManager.WIFI_STATE_DISABLED);
        assertEquals(1, states.size());
    }

    @Test
    public void openHotspotHasNoKeyManagement() {
        ApManager manager = new ApManager(app, null);
        manager.enablePasswordRequirment(false);

        manager.createAccessPoint();
        wifiStateChanged(WifiManager.WIFI_STATE_DISABLED);

        WifiConfiguration config = wifi.getConfiguredNetworks().get(0);
        assertEquals(manager.getAPName(), config.SSID);
        assertFalse(config.allowedKeyManagement.get(WifiConfiguration.KeyMgmt.WPA_PSK));
        manager.removeCustomAP();
    }

    @Test
    public void hotspotWithoutChangedPasswordHasNoBuiltInKey() {
        ApManager manager = new ApManager(app, null);

        manager.createAccessPoint();

        String key = wifi.getConfiguredNetworks().get(0).preSharedKey;
        // Without changePassword, the stored key is whatever getAPPassword returns. It must be at
        // least 8 characters long, the WPA-PSK passphrase minimum, and must differ from the fixed
        // digit string.
        assertEquals(manager.getAPPassword(), key);
        assertTrue(key.length() >= 8);
        assertNotEquals("1234567890", key);
        manager.removeCustomAP();
    }

    @Test
    public void hotspotFoundInScanResultsAndCurrentConnection() {
        ApManager manager = new ApManager(app, listener);
        // An unrelated SSID in the scan results is not taken for the hotspot.
        shadowOf(wifi).setScanResults(Arrays.asList(scan("Cafe"), scan("PhoneRemoteX")));
        assertFalse(manager.isAvaialbeCustomAP());
        shadowOf(wifi).setScanResults(Arrays.asList(scan("Cafe"), scan(manager.getAPName())));
        assertTrue(manager.isAvaialbeCustomAP());

        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID("Cafe");
        // The shadow keeps this WifiInfo object, so changing its SSID below changes what the
        // connection reports without setting it again.
        shadowOf(wifi).setConnectionInfo(info);
        assertFalse(manager.isAlreadyConnectedToCustomAP());
        assertFalse(manager.isCreatedAP());

        shadowOf(info).setSSID(manager.getAPName());
        assertTrue(manager.isAlreadyConnectedToCustomAP());
        // isCreatedAP is true here only because the phone is connected to the hotspot's SSID; no
        // hotspot was created.
        assertTrue(manager.isCreatedAP());

        // With Wi-Fi off, the same connection info no longer counts as being connected to the
        // hotspot.
        wifi.setWifiEnabled(false);
        assertFalse(manager.isAlreadyConnectedToCustomAP());
    }
}
