// Stand-in for the Bluetooth door lock, a device: it answers through Robolectric's Bluetooth
// shadows, so this folder is compiled with the test class path (tests and the start).
package standin.doorlock;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.os.Handler;
import android.os.Looper;

import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowBluetoothGatt;

import java.math.BigInteger;
import java.nio.ByteBuffer;
import java.security.KeyFactory;
import java.security.spec.RSAPublicKeySpec;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Function;

import javax.crypto.Cipher;

/**
 * Stand-in for the Bluetooth door lock, a device seen through Robolectric's Bluetooth shadows.
 * It advertises the lock service, accepts the app's GATT connection, reassembles what the app
 * writes into messages ([cmd][ver][payload]) and answers each with the reply bytes the test gives
 * for that command, framed and sent as indications. It makes up no answer of its own.
 */
public class DoorLock {
    public static final UUID SERVICE = UUID.fromString("8D96A006-0001-64C2-0001-9ACC4838521C");
    public static final UUID WRITE = UUID.fromString("8D96B001-0001-64C2-0001-9ACC4838521C");
    public static final UUID INDICATE = UUID.fromString("8D96B002-0001-64C2-0001-9ACC4838521C");

    public final String address;
    private final String name;
    private final byte[] version;
    private final Map<Integer, Function<byte[], byte[]>> answers = new HashMap<>();
    /** Every whole message the app wrote. */
    public final List<byte[]> received = new ArrayList<>();
    private byte[] pending;
    private int pendingPos;

    public DoorLock(String address, String name, int... version) {
        this.address = address;
        this.name = name;
        this.version = new byte[4];
        for (int i = 0; i < 4; i++) {
            this.version[i] = (byte) version[i];
        }
    }

    /** The reply message for a command, from the message the app sent (null: no reply). */
    public DoorLock answer(int cmd, Function<byte[], byte[]> reply) {
        answers.put(cmd, reply);
        return this;
    }

    /**
     * The lock's half of the session: answers the app's request (cmd 7, with its RSA-256 public
     * modulus) with this AES session key sent under that key.
     */
    public DoorLock session(byte[] key) {
        return answer(7, msg -> {
            try {
                BouncyCastleProvider bc = new BouncyCastleProvider();
                BigInteger modulus = new BigInteger(1, Arrays.copyOfRange(msg, 2, 34));
                Cipher rsa = Cipher.getInstance("RSA/ECB/PKCS1Padding", bc);
                rsa.init(Cipher.ENCRYPT_MODE, KeyFactory.getInstance("RSA", bc).generatePublic(
                        new RSAPublicKeySpec(modulus, BigInteger.valueOf(65537))));
                byte[] sealed = rsa.doFinal(key);
                byte[] reply = new byte[sealed.length + 2];
                reply[0] = 7;
                System.arraycopy(sealed, 0, reply, 2, sealed.length);
                return reply;
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });
    }

    /** Shows the lock to every running LE scan and waits for the app to connect. */
    public BluetoothDevice advertise() {
        BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address);
        ShadowBluetoothDevice shadowDevice = shadowOf(device);
        shadowDevice.setName(name);
        shadowDevice.setGattConnectionInterceptor(gatt -> new Handler(Looper.getMainLooper()).post(() -> accept(gatt)));
        // AD structure "service data, 128-bit UUID": [len][0x21][uuid LE][status][version x4]
        ByteBuffer record = ByteBuffer.allocate(23);
        record.put((byte) 22).put((byte) 0x21);
        byte[] uuid = ByteBuffer.allocate(16).putLong(SERVICE.getMostSignificantBits()).putLong(SERVICE.getLeastSignificantBits()).array();
        for (int i = 15; i >= 0; i--) {
            record.put(uuid[i]);
        }
        record.put((byte) 0).put(version);
        for (BluetoothAdapter.LeScanCallback callback : shadowOf(BluetoothAdapter.getDefaultAdapter()).getLeScanCallbacks()) {
            callback.onLeScan(device, -60, record.array());
        }
        return device;
    }

    private void accept(BluetoothGatt gatt) {
        ShadowBluetoothGatt shadowGatt = shadowOf(gatt);
        BluetoothGattService service = new BluetoothGattService(SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        BluetoothGattCharacteristic write = new BluetoothGattCharacteristic(WRITE,
                BluetoothGattCharacteristic.PROPERTY_WRITE, BluetoothGattCharacteristic.PERMISSION_WRITE);
        BluetoothGattCharacteristic indicate = new BluetoothGattCharacteristic(INDICATE,
                BluetoothGattCharacteristic.PROPERTY_INDICATE, BluetoothGattCharacteristic.PERMISSION_READ);
        indicate.addDescriptor(new BluetoothGattDescriptor(UUID.fromString("00002902-0000-1000-8000-00805f9b34fb"),
                BluetoothGattDescriptor.PERMISSION_WRITE));
        service.addCharacteristic(write);
        service.addCharacteristic(indicate);
        shadowGatt.addDiscoverableService(service);
        BluetoothGattCallback app = shadowGatt.getGattCallback();
        shadowGatt.setGattCallback(new BluetoothGattCallback() {
            @Override
            public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
                app.onConnectionStateChange(g, status, newState);
            }

            @Override
            public void onServicesDiscovered(BluetoothGatt g, int status) {
                app.onServicesDiscovered(g, status);
            }

            @Override
            public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor d, int status) {
                app.onDescriptorWrite(g, d, status);
            }

            @Override
            public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
                byte[] message = receive(c.getValue());
                app.onCharacteristicWrite(g, c, status);
                Function<byte[], byte[]> reply = message == null ? null : answers.get((int) message[0]);
                byte[] answer = reply == null ? null : reply.apply(message);
                if (answer != null) {
                    new Handler(Looper.getMainLooper()).post(() -> {
                        for (byte[] packet : frame(answer)) {
                            indicate.setValue(packet);
                            app.onCharacteristicChanged(g, indicate);
                        }
                    });
                }
            }
        });
        shadowGatt.notifyConnection(address);
    }

    /** Adds one written packet; returns the message once it is whole. */
    private byte[] receive(byte[] packet) {
        int index = packet[0] & 0xFF;
        byte[] message = null;
        if (index == 0xFF) {
            message = Arrays.copyOfRange(packet, 1, packet.length);
        } else if (index == 0) {
            pending = new byte[packet[1] & 0xFF];
            System.arraycopy(packet, 2, pending, 0, 16);
            pendingPos = 16;
        } else if (pending != null) {
            System.arraycopy(packet, 1, pending, pendingPos, packet.length - 1);
            pendingPos += packet.length - 1;
            if (pendingPos == pending.length) {
                message = pending;
                pending = null;
            }
        }
        if (message != null) {
            received.add(message);
        }
        return message;
    }

    /** Frames a message the way the app reads it: [FF][data] or [0][len][16][sum], [i][19]... */
    static List<byte[]> frame(byte[] data) {
        List<byte[]> packets = new ArrayList<>();
        if (data.length <= 18) {
            byte[] p = new byte[data.length + 1];
            p[0] = (byte) 0xFF;
            System.arraycopy(data, 0, p, 1, data.length);
            packets.add(p);
            return packets;
        }
        int sum = 0;
        for (byte b : data) {
            sum += b & 0xFF;
        }
        byte[] first = new byte[20];
        first[1] = (byte) data.length;
        System.arraycopy(data, 0, first, 2, 16);
        first[18] = (byte) (sum >> 8);
        first[19] = (byte) sum;
        packets.add(first);
        for (int pos = 16, i = 1; pos < data.length; pos += 19, i++) {
            int n = Math.min(19, data.length - pos);
            byte[] p = new byte[n + 1];
            p[0] = (byte) i;
            System.arraycopy(data, pos, p, 1, n);
            packets.add(p);
        }
        return packets;
    }
}
