/*
 * Checks two background behaviours driven through the Background services against the stub server.
 * In the first test a push to the rider starts a looping ring, a ringing call releases that
 * player, and an idle call state starts a new looping one. In the second test, with the store's
 * Bluetooth distance set on an order and a location given, a turned-off adapter produces a toast;
 * once the adapter is on and the services reopen, an advertisement is checked byte by byte. The
 * app field is shared so that the @After method can destroy whatever services a test started.
 */
package com.bravovio.mcd.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.media.MediaPlayer;
import android.telephony.TelephonyManager;

import com.bravovio.mcd.TestSupport;
import com.bravovio.mcd.receiver.BluetoothListenerReceiver;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/** A phone call pauses the new-order ring; near the store the rider's phone advertises its beacon. */
@RunWith(RobolectricTestRunner.class)
public class ReceiversTest {

    /**
     * A fresh stub server for every test, whose state each test edits before the app reads it.
     */
    @Rule
    public TestSupport.Server stub = new TestSupport.Server();
    /**
     * Stays null if a test fails before constructing Background, which is why stopServices checks
     * it.
     */
    private Background app;

    @After
    public void stopServices() {
        if (app != null) {
            app.destroy();
        }
    }

    @Test
    public void aCallSilencesTheNewOrderRingWhichResumesWhenTheCallEnds() {
        List<MediaPlayer> players = new ArrayList<>();
        // Every data source is described as 1000 ms long with no preparation delay, so the players
        // the app creates can be prepared and started.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        // Collects each player as it is created; the newest one in the list is the one the app is
        // using now.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        app = new Background(stub.server);
        app.startServices();
        // The push is sent only after rider 1001 is connected to the push server, since a push to
        // a rider who is not connected would not arrive.
        TestSupport.idleUntil(() -> stub.server.pushServer.connected(1001));
        stub.server.state.find("orders", "orderId", 5003).addProperty("horsemanId", 1001);
        stub.server.push(1001, 3, "");
        // The ring is recognised as the newest player once it is looping.
        TestSupport.idleUntil(() -> !players.isEmpty() && players.get(players.size() - 1).isLooping());
        MediaPlayer ring = players.get(players.size() - 1);

        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED));
        TestSupport.settle();
        TelephonyManager phone = RuntimeEnvironment.getApplication().getSystemService(TelephonyManager.class);
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_RINGING, "13900000009");
        // A ringing call must release the ring player, which leaves it in the END state.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(ring).getState());
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_IDLE, "");
        // Once a player is released it cannot be restarted, so resuming shows up as a different,
        // newer player that is playing and looping.
        MediaPlayer again = players.get(players.size() - 1);
        assertTrue(again != ring && again.isPlaying() && again.isLooping());
    }

    @Test
    public void nearTheStoreThePhoneAdvertisesTheRidersBeaconOnceBluetoothIsOn() {
        JsonObject order = stub.server.state.find("orders", "orderId", 5001);
        order.addProperty("openBluetoothDistance", 200);
        order.addProperty("bluetoothSpreadMin", 5);
        app = new Background(stub.server);
        // The Bluetooth state receiver has to be registered as soon as Background is constructed,
        // before startServices runs.
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers().stream()
                .anyMatch(w -> w.broadcastReceiver instanceof BluetoothListenerReceiver
                        && w.intentFilter.hasAction(BluetoothAdapter.ACTION_STATE_CHANGED)));
        Background.fix(31.1805, 121.3807);
        app.startServices();
        // While the adapter is off, the services only show this toast and do not advertise.
        TestSupport.idleUntil(() -> "蓝牙尚未打开".equals(ShadowToast.getTextOfLatestToast()));

        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        app.reopen();
        TestSupport.idleUntil(() -> shadowOf(adapter.getBluetoothLeAdvertiser()).getAdvertisementRequestCount() > 0);
        // Takes the manufacturer-specific data stored under key 76 in the last advertisement.
        ByteBuffer data = ByteBuffer.wrap(shadowOf(adapter.getBluetoothLeAdvertiser()).getLastAdvertisingData()
                .getManufacturerSpecificData().get(76));
        // ByteBuffer reads big-endian, so two bytes at offset 0 must be 0x0215. The 16 bytes from
        // offset 2, read as two longs, must equal the rider's UUID.
        assertEquals(0x0215, data.getShort(0));
        assertEquals(UUID.fromString("725B387C-A79E-49EE-AEBA-13800001001A"), new UUID(data.getLong(2), data.getLong(10)));
    }
}
