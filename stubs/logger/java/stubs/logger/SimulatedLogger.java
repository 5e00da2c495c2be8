/*
 * Stand-in for the Bluetooth temperature (and humidity) logger, a device: it advertises, accepts
 * the GATT connection under Robolectric's Bluetooth shadows (service fff0, write fff3, notify fff4)
 * and answers the app's commands in the logger's frame format: settings (0x0D) with a live reading,
 * goods info (0x0E), summary (0x0F), records (0x04 / 0x12, then 0x88), and an ACK (0x82) for every
 * setting it applies. A run gives it its settings, texts and records.
 */
package stubs.logger;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.os.Handler;
import android.os.Looper;

import org.robolectric.shadows.ShadowBluetoothGatt;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class SimulatedLogger {
    static final UUID SERVICE = UUID.fromString("0000fff0-0000-1000-8000-00805f9b34fb");
    static final UUID WRITE = UUID.fromString("0000fff3-0000-1000-8000-00805f9b34fb");
    static final UUID NOTIFY = UUID.fromString("0000fff4-0000-1000-8000-00805f9b34fb");
    static final UUID CCCD = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    public final String address;
    public final boolean humidity;
    public char prefix = 'A', code = 'B';
    public int id = 7;
    // settings
    public int language, deviceProperty, unit = 1, powerOnDelay, state = 3, interval = 10, recordDelay, startMode;
    public int reportTimeZone, warnType = 1, allowShutdown = 1, alarmDelay, deviceTimeZone;
    public float temMax = 8, temMin = 2, humMax = 80, humMin = 20;
    public int battery = 90;
    public float liveTem = 5.25f, liveHum = 50;
    public final String[] goods = {"WB1", "BOX1", "Shipper", "Receiver", "Vaccine", ""};
    /** Start of the recording, device-local time. */
    public long recordStart;
    public final List<Float> temRecords = new ArrayList<>();
    public final List<Float> humRecords = new ArrayList<>();
    /** Every frame the app wrote, in order. */
    public final List<byte[]> received = Collections.synchronizedList(new ArrayList<byte[]>());
    public boolean silent;

    private final ExecutorService air = Executors.newSingleThreadExecutor();
    private BluetoothGatt gatt;
    private BluetoothGattCallback app;
    private BluetoothGattCharacteristic notify;

    public SimulatedLogger(String address, boolean humidity) {
        this.address = address;
        this.humidity = humidity;
        Calendar c = Calendar.getInstance();
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        c.add(Calendar.HOUR_OF_DAY, -2);
        recordStart = c.getTimeInMillis();
    }

    public String number() {
        return String.format("%c%c%06d", prefix, code, id);
    }

    /** Turns Bluetooth on and makes the logger connectable. */
    public SimulatedLogger install() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        BluetoothDevice device = adapter.getRemoteDevice(address);
        shadowOf(device).setGattConnectionInterceptor(this::onConnect);
        return this;
    }

    /** Hands the advertisement to every running LE scan, as the radio does. */
    public void advertise() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        BluetoothDevice device = adapter.getRemoteDevice(address);
        for (BluetoothAdapter.LeScanCallback cb : new ArrayList<>(shadowOf(adapter).getLeScanCallbacks())) {
            // Every advertisement carries a fixed signal strength of -50 and reaches only scans
            // started with a LeScanCallback; a real radio reports a strength that varies with
            // range and also delivers to scans started through BluetoothLeScanner.
            cb.onLeScan(device, -50, scanRecord());
        }
    }

    /** Flags, local name, then manufacturer data as the app parses it. */
    public byte[] scanRecord() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(2);
        out.write(1);
        out.write(6);
        byte[] name = "H7".getBytes();
        out.write(name.length + 1);
        out.write(9);
        out.write(name, 0, name.length);
        ByteBuffer m = ByteBuffer.allocate(20);
        m.put((byte) (humidity ? 0xF7 : 0x01)).put((byte) 0).put((byte) prefix).put((byte) code).putInt(id)
                .put((byte) state).put((byte) battery).put((byte) 0);
        m.put(value(liveTem, true));
        if (humidity) {
            m.put((byte) 0).put(value(liveHum, true));
        } else {
            m.put(value(temMax, true)).put(value(temMin, true));
        }
        byte[] data = Arrays.copyOf(m.array(), m.position());
        out.write(data.length + 1);
        out.write(0xFF);
        out.write(data, 0, data.length);
        return out.toByteArray();
    }

    private void onConnect(BluetoothGatt newGatt) {
        gatt = newGatt;
        ShadowBluetoothGatt sg = shadowOf(gatt);
        BluetoothGattService service = new BluetoothGattService(SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        BluetoothGattCharacteristic write = new BluetoothGattCharacteristic(WRITE, BluetoothGattCharacteristic.PROPERTY_WRITE, BluetoothGattCharacteristic.PERMISSION_WRITE);
        notify = new BluetoothGattCharacteristic(NOTIFY, BluetoothGattCharacteristic.PROPERTY_NOTIFY, BluetoothGattCharacteristic.PERMISSION_READ);
        notify.addDescriptor(new BluetoothGattDescriptor(CCCD, BluetoothGattDescriptor.PERMISSION_WRITE));
        service.addCharacteristic(write);
        service.addCharacteristic(notify);
        sg.addDiscoverableService(service);
        sg.allowCharacteristicNotification(notify);
        app = sg.getGattCallback();
        sg.setGattCallback(new BluetoothGattCallback() {
            @Override
            public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
                // A stack reports a drop later, never inside the app's own disconnect call.
                new Handler(Looper.getMainLooper()).post(() -> app.onConnectionStateChange(g, status, newState));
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
                final byte[] frame = c.getValue().clone();
                received.add(frame);
                air.execute(() -> command(frame));
                app.onCharacteristicWrite(g, c, status);
            }
        });
        // With silent set, the GATT object is kept but no connection is ever reported, so the
        // app's connect attempt gets no callback from this logger at all.
        if (!silent) {
            new Handler(Looper.getMainLooper()).post(() -> shadowOf(gatt).notifyConnection(address));
        }
    }

    /** The link drops, as when the logger goes out of range. */
    public void disconnect() {
        new Handler(Looper.getMainLooper()).post(() -> app.onConnectionStateChange(gatt, BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_DISCONNECTED));
    }

    private void send(int type, byte[] data) {
        byte[] frame = new byte[3 + data.length];
        frame[0] = (byte) 0xAA;
        frame[1] = (byte) data.length;
        frame[2] = (byte) type;
        System.arraycopy(data, 0, frame, 3, data.length);
        sendRaw(frame);
    }

    private void sendRaw(byte[] frame) {
        try {
            // Each reply waits 2 ms and then calls the app's onCharacteristicChanged directly on
            // the simulator's single worker thread, not on a Bluetooth binder thread as on a
            // device; an interrupt drops the frame unsent.
            Thread.sleep(2);
        } catch (InterruptedException e) {
            return;
        }
        notify.setValue(frame);
        app.onCharacteristicChanged(gatt, notify);
    }

    private void ack(int type) {
        send(0x82, new byte[]{(byte) type});
    }

    // ------------------------------------------------------------------ encodings

    /** Integer part with a sign bit, then hundredths (signed when {@code signed}, else magnitude). */
    static byte[] value(float v, boolean signed) {
        int hundredths = Math.round(v * 100);
        int h = hundredths / 100;
        int l = hundredths % 100;
        byte hb = (byte) (hundredths < 0 ? 0x80 | -h : h);
        return new byte[]{hb, (byte) (signed ? l : Math.abs(l))};
    }

    static float decode(byte h, byte l) {
        int hi = (h & 0x80) != 0 ? -(h & 0x7F) : h;
        return hi + l * 0.01f;
    }

    static byte[] time(long millis) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(millis);
        return new byte[]{(byte) c.get(Calendar.SECOND), (byte) c.get(Calendar.MINUTE), (byte) c.get(Calendar.HOUR_OF_DAY),
                (byte) c.get(Calendar.DAY_OF_MONTH), (byte) (c.get(Calendar.MONTH) + 1), (byte) (c.get(Calendar.YEAR) - 2000)};
    }

    static byte[] duration(long minutes) {
        return ByteBuffer.allocate(5).putShort((short) (minutes / 1440)).put((byte) (minutes / 60 % 24))
                .put((byte) (minutes % 60)).put((byte) 0).array();
    }

    private long recordTime(int index) {
        return recordStart + index * interval * 60000L;
    }

    // ------------------------------------------------------------------ commands

    private synchronized void command(byte[] frame) {
        int len = frame[1] & 0xFF;
        int type = frame[2];
        byte[] data = Arrays.copyOfRange(frame, 3, Math.min(frame.length, 3 + Math.max(len, type == 0 ? 2 : 0)));
        switch (type) {
            case 0x0D:
                sendConfig();
                break;
            case 0x0E:
                sendGoods();
                break;
            case 0x0F:
                sendSummary();
                break;
            case 0x04:
                if (len == 2) sendRecords(0x04, temRecords, ByteBuffer.wrap(data).getShort());
                break;
            case 0x12:
                sendRecords(0x12, humRecords, ByteBuffer.wrap(data).getShort());
                break;
            case 0x05:
                if (len == 1) reportTimeZone = data[0];
                ack(0x05);
                break;
            case 0x0B:
                if (data[0] == 1) language = data[1];
                if (data[0] == 2) deviceProperty = data[1];
                if (data[0] == 3) unit = data[1];
                if (data[0] == 4) recordDelay = data[1];
                ack(0x0B);
                break;
            case 0x03:
                temMax = decode(data[0], data[1]);
                ack(0x03);
                break;
            case 0x02:
                temMin = decode(data[0], data[1]);
                ack(0x02);
                break;
            case 0x11:
                humMax = decode(data[0], data[1]);
                ack(0x11);
                break;
            case 0x10:
                humMin = decode(data[0], data[1]);
                ack(0x10);
                break;
            case 0x09:
                warnType = data[0];
                ack(0x09);
                break;
            case 0x07:
                allowShutdown = data[0];
                ack(0x07);
                break;
            case 0x0C:
                goodInfo(frame);
                break;
            case 0x00:
                state = 1;
                startMode = 1;
                ack(0x00);
                break;
            default:
                send(0x80, new byte[]{(byte) type});
        }
    }

    private final StringBuilder goodText = new StringBuilder();

    /** A chunk whose declared length fits the frame is the last one of its field. */
    private void goodInfo(byte[] frame) {
        int len = frame[1] & 0xFF;
        int field = frame[3];
        int n = Math.min(len, 17) - 1;
        goodText.append(new String(frame, 4, n));
        if (len <= 17) {
            goods[field] = goodText.toString();
            goodText.setLength(0);
            ack(0x0C);
        }
    }

    private void sendConfig() {
        Calendar now = Calendar.getInstance();
        ByteBuffer p0 = ByteBuffer.allocate(16).put((byte) 0).putInt(id).put((byte) language).put((byte) deviceProperty)
                .put((byte) unit).put((byte) powerOnDelay).put((byte) state).putShort((short) interval).put((byte) recordDelay)
                .put((byte) 1).put((byte) 2).put((byte) 3);
        send(0x0D, p0.array());
        ByteBuffer p1 = ByteBuffer.allocate(17).put((byte) 1).put(value(temMax, true)).put(value(temMin, true))
                .put((byte) startMode).put((byte) reportTimeZone).put((byte) warnType).put((byte) allowShutdown)
                .put(time(now.getTimeInMillis())).put((byte) deviceTimeZone).put((byte) alarmDelay);
        if (humidity) {
            send(0x0D, p1.array());
            sendLive();
            send(0x0D, ByteBuffer.allocate(5).put((byte) 2).put(value(humMax, true)).put(value(humMin, true)).array());
        } else {
            sendLive();
            send(0x0D, p1.array());
        }
    }

    private void sendLive() {
        ByteBuffer live = ByteBuffer.allocate(humidity ? 10 : 8).put(time(System.currentTimeMillis())).put(value(liveTem, true));
        if (humidity) live.put(value(liveHum, true));
        send(0x04, live.array());
    }

    private void sendGoods() {
        for (int field = 0; field < 6; field++) {
            byte[] text = goods[field].getBytes();
            ByteBuffer b = ByteBuffer.allocate(1 + Math.min(16, text.length)).put((byte) field).put(text, 0, Math.min(16, text.length));
            send(0x0E, b.array());
        }
    }

    private void sendSummary() {
        int count = temRecords.size();
        long end = count == 0 ? recordStart : recordTime(count - 1);
        ByteBuffer p0 = ByteBuffer.allocate(15).put((byte) 0).put(time(recordStart)).put((byte) 0).put(time(end)).put((byte) 0);
        send(0x0F, p0.array());
        float max = count == 0 ? 0 : Collections.max(temRecords), min = count == 0 ? 0 : Collections.min(temRecords), sum = 0;
        int maxAt = temRecords.indexOf(max), minAt = temRecords.indexOf(min);
        long high = 0, low = 0;
        double arrhenius = 0;
        for (float t : temRecords) {
            sum += t;
            arrhenius += Math.exp(-10000 / (t + 273.15));
            if (t > temMax) high += interval;
            if (t < temMin) low += interval;
        }
        float avg = count == 0 ? 0 : sum / count;
        // Mean kinetic temperature with ΔH/R = 10000 K.
        float mkt = count == 0 ? 0 : (float) (10000 / -Math.log(arrhenius / count) - 273.15);
        send(0x0F, ByteBuffer.allocate(12).put((byte) 1).put(duration((long) count * interval)).putShort((short) count)
                .put(value(avg, true)).put(value(mkt, true)).array());
        send(0x0F, ByteBuffer.allocate(11).put((byte) 2).put(duration(high)).put(duration(low)).array());
        send(0x0F, ByteBuffer.allocate(17).put((byte) 3).put(time(recordTime(Math.max(maxAt, 0)))).put(value(max, true))
                .put(time(recordTime(Math.max(minAt, 0)))).put(value(min, true)).array());
        if (humidity) {
            float hmax = humRecords.isEmpty() ? 0 : Collections.max(humRecords), hmin = humRecords.isEmpty() ? 0 : Collections.min(humRecords), hsum = 0;
            for (float h : humRecords) hsum += h;
            send(0x0F, ByteBuffer.allocate(13).put((byte) 4).put(value(humRecords.isEmpty() ? 0 : hsum / humRecords.size(), true))
                    .put(duration(0)).put(duration(0)).array());
            send(0x0F, ByteBuffer.allocate(17).put((byte) 5).put(time(recordTime(humRecords.indexOf(hmax) < 0 ? 0 : humRecords.indexOf(hmax))))
                    .put(value(hmax, true)).put(time(recordTime(humRecords.indexOf(hmin) < 0 ? 0 : humRecords.indexOf(hmin)))).put(value(hmin, true)).array());
        }
    }

    /** Records from the 1-based index on, eight to a frame, then the end mark. */
    private void sendRecords(int type, List<Float> records, int from) {
        for (int i = Math.max(from, 1) - 1; i < records.size(); i += 8) {
            ByteBuffer b = ByteBuffer.allocate(Math.min(8, records.size() - i) * 2);
            for (int j = i; j < Math.min(i + 8, records.size()); j++) b.put(value(records.get(j), false));
            send(type, b.array());
        }
        sendRaw(new byte[]{(byte) 0xAA, 0, (byte) 0x88});
    }
}
