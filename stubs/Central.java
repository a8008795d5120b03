package fr.gartador.iDomV3t;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketAddress;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Deque;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

// Stand-in for the home-automation central (a device), used by the start and the tests: a plain
// SNMPv1 agent on 127.0.0.1 holding a table suffix -> value (OID 1.3.6.1.4.1.33671.1.1.<suffix>.0).
// A set from the app changes the table, a get reads it. KNX goes through it: the app puts a frame
// in 1.31.1.1.1-.7 (group high, low, 0, size E1/E2/E3, 0x80+bit for a write or 0 for a read, data)
// and sends it with 1.32 = 1. A write stores the group's value; a read is answered as the bus
// answers: the central changes 1.30.1.1.1 and pushes it to the app, which then gets .5 .6 (group)
// .7 (size) and .9 (bit) or .10/.11 (byte, word). Reads are answered in turn. Nothing else is sent
// unasked. The app's requests carry two length bytes that are one short, so they are read by position.
public class Central implements AutoCloseable {

    private static final int PREFIX = 10; // 2b 06 01 04 01 82 87 07 01 01 = 1.3.6.1.4.1.33671.1.1

    private final DatagramSocket socket;
    private final Map<String, Object> values = new ConcurrentHashMap<>();
    private final List<String> writes = new CopyOnWriteArrayList<>();
    private final Map<Integer, int[]> groups = new ConcurrentHashMap<>(); // KNX group -> {size 1-3, value}
    private final Deque<Integer> reads = new ArrayDeque<>(); // groups read, the first one being answered

    public Central() throws IOException {
        socket = new DatagramSocket(0, InetAddress.getLoopbackAddress());
        int[] mac = {0x00, 0x11, 0x22, 0x33, 0x44, 0x55}; // the gateway's MAC, 1.34.1.1.1 to .6
        for (int i = 0; i < mac.length; i++)
            values.put("1.34.1.1." + (i + 1), mac[i]);
        Thread t = new Thread(this::serve, "central");
        t.setDaemon(true);
        t.start();
    }

    public int port() {
        return socket.getLocalPort();
    }

    @Override
    public void close() {
        socket.close();
    }

    // Names (group 6, down to 6.9 the system name) are strings; everything else is an integer.
    static boolean isString(String suffix) {
        return suffix.startsWith("6.");
    }

    // Stores a value (Integer or String) as the central holds it, without telling the app.
    public void set(String suffix, Object value) {
        values.put(suffix, isString(suffix) ? String.valueOf(value) : Integer.valueOf(value.toString().trim()));
    }

    // The held value: a String for names, an Integer otherwise; unknown = "" or 0.
    public Object get(String suffix) {
        return values.getOrDefault(suffix, isString(suffix) ? "" : 0);
    }

    public int getInt(String suffix) {
        Object v = get(suffix);
        return v instanceof Integer ? (Integer) v : 0;
    }

    // The sets the app made, in order, as "suffix=value".
    public List<String> writes() {
        return new ArrayList<>(writes);
    }

    // A KNX group's value ("a/b/c", or "a/b" in two levels); 0 if never written.
    public int knx(String group) {
        return groups.getOrDefault(address(group), new int[] {1, 0})[1];
    }

    // Sets a group's value as a device on the bus would, in the smallest size that holds it.
    public void knx(String group, int value) {
        groups.put(address(group), new int[] {value < 2 ? 1 : value < 256 ? 2 : 3, value});
    }

    private static int address(String group) {
        String[] p = group.split("/");
        int low = p.length == 3 ? Integer.parseInt(p[1]) << 8 | Integer.parseInt(p[2]) : Integer.parseInt(p[1]);
        return Integer.parseInt(p[0]) << 11 | low;
    }

    // Called after each set the app makes, once it is stored and answered: 1.32 = 1 sends the frame.
    protected void afterSet(String suffix, Object value, byte[] community, SocketAddress app) throws IOException {
        if (!suffix.equals("1.32") || !value.equals(1))
            return;
        int group = getInt("1.31.1.1.1") << 8 | getInt("1.31.1.1.2");
        int size = getInt("1.31.1.1.3") & 0x0F;
        int data = getInt("1.31.1.1.5");
        if ((data & 0x80) != 0) {
            int high = getInt("1.31.1.1.6");
            groups.put(group, new int[] {size, size == 1 ? data & 0x3F : size == 2 ? high : high << 8 | getInt("1.31.1.1.7")});
        } else {
            reads.add(group);
            if (reads.size() == 1)
                push(community, app);
        }
    }

    // Puts the first read group's answer in 1.30.1.1.5-.11 and pushes a changed 1.30.1.1.1.
    private void push(byte[] community, SocketAddress app) throws IOException {
        int group = reads.peek();
        int[] g = groups.getOrDefault(group, new int[] {1, 0});
        set("1.30.1.1.5", group >> 8);
        set("1.30.1.1.6", group & 0xFF);
        set("1.30.1.1.7", 0xE0 | g[0]);
        set("1.30.1.1.9", g[1]);
        set("1.30.1.1.10", g[0] == 2 ? g[1] : g[1] >> 8);
        set("1.30.1.1.11", g[1] & 0xFF);
        set("1.30.1.1.1", getInt("1.30.1.1.1") % 255 + 1);
        byte[] oid = {0x2b, 6, 1, 4, 1, (byte) 0x82, (byte) 0x87, 7, 1, 1, 1, 30, 1, 1, 1, 0}; // prefix, 1.30.1.1.1, 0
        reply(community, (byte) 0, oid, get("1.30.1.1.1"), app);
    }

    private void serve() {
        byte[] buf = new byte[1024];
        while (!socket.isClosed()) {
            try {
                DatagramPacket p = new DatagramPacket(buf, buf.length);
                socket.receive(p);
                answer(Arrays.copyOf(buf, p.getLength()), p.getSocketAddress());
            } catch (IOException | RuntimeException e) {
                // closed socket: the loop ends; malformed request: dropped
            }
        }
    }

    // 30 len 02 01 00 04 c <community> A0|A3 len 02 01 id 02 01 00 02 01 00 30 len 30 len 06 n <oid> <value>
    private void answer(byte[] m, SocketAddress from) throws IOException {
        int c = m[6];
        byte[] community = Arrays.copyOfRange(m, 7, 7 + c);
        int p = 7 + c;
        int n = m[p + 16];
        byte[] oid = Arrays.copyOfRange(m, p + 17, p + 17 + n);
        String suffix = suffix(oid);
        int v = p + 17 + n; // a get carries 04 00, a set 02 len bytes
        if ((m[p] & 0xFF) == 0xA3) {
            set(suffix, m[v] == 0x04 ? new String(m, v + 2, m[v + 1], StandardCharsets.ISO_8859_1)
                    : (Object) unsigned(m, v + 2, m[v + 1]));
            writes.add(suffix + "=" + get(suffix));
            reply(community, m[p + 4], oid, get(suffix), from);
            afterSet(suffix, get(suffix), community, from);
        } else if ((m[p] & 0xFF) == 0xA0) {
            reply(community, m[p + 4], oid, get(suffix), from);
            // the answer's last value (.9, .10 or .11 by size) read: the next read's turn
            if (!reads.isEmpty() && suffix.equals("1.30.1.1." + (8 + (getInt("1.30.1.1.7") & 0x0F)))) {
                reads.poll();
                if (!reads.isEmpty())
                    push(community, from);
            }
        }
    }

    // The sub-ids after the prefix, without the instance .0 (base 128, as the app's 81 xx).
    private static String suffix(byte[] oid) {
        StringBuilder s = new StringBuilder();
        int id = 0;
        for (int i = PREFIX; i < oid.length - 1; i++) {
            id = id << 7 | (oid[i] & 0x7F);
            if ((oid[i] & 0x80) == 0) {
                s.append(s.length() > 0 ? "." : "").append(id);
                id = 0;
            }
        }
        return s.toString();
    }

    // The app writes 1, 2 or 4 bytes, unsigned (200 is sent as c8).
    private static int unsigned(byte[] m, int off, int len) {
        int x = 0;
        for (int i = 0; i < len; i++)
            x = x << 8 | (m[off + i] & 0xFF);
        return x;
    }

    // A2 with the request's id and OID bytes; 04 L string or 02 n unsigned (1 byte up to 255, else
    // 4, as the app reads 2 bytes as 10 bits). Every length stays one byte, as the app reads by position.
    private void reply(byte[] community, byte id, byte[] oid, Object value, SocketAddress to) throws IOException {
        byte[] val;
        if (value instanceof String) {
            byte[] s = ((String) value).getBytes(StandardCharsets.ISO_8859_1);
            val = tlv(0x04, Arrays.copyOf(s, Math.min(s.length, 103 - community.length - oid.length)));
        } else {
            int x = (Integer) value;
            val = tlv(0x02, x >= 0 && x < 256 ? new byte[] {(byte) x} : ByteBuffer.allocate(4).putInt(x).array());
        }
        byte[] pdu = tlv(0xA2, cat(new byte[] {2, 1, id, 2, 1, 0, 2, 1, 0}, tlv(0x30, tlv(0x30, cat(tlv(0x06, oid), val)))));
        byte[] msg = tlv(0x30, cat(new byte[] {2, 1, 0}, tlv(0x04, community), pdu));
        socket.send(new DatagramPacket(msg, msg.length, to));
    }

    private static byte[] tlv(int type, byte[] content) {
        return cat(new byte[] {(byte) type, (byte) content.length}, content);
    }

    private static byte[] cat(byte[]... parts) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (byte[] b : parts)
            out.write(b, 0, b.length);
        return out.toByteArray();
    }
}
