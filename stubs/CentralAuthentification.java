package fr.gartador.iDomV3t;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;

// Stand-in for the central's authentication responder (a device), used by the tests as its own
// program: java fr.gartador.iDomV3t.CentralAuthentification <port> <code>. The app binds the port
// it sends to, so this runs where the app is not (in a network namespace the test makes). It reads
// the 35-byte request as AuthentificationViewController builds it: D6 23, 32 bytes, then the sum of
// the 34 bytes before it; digit i of the code is the high nibble of byte 2 + p, where p is the high
// nibble of byte 24 - i (i = 0..4). It answers D6 04 0A E4 when the digits are the code (the last
// byte is the sum of the first three); otherwise it does not answer, and the app's 1 s timeout
// refuses. It prints "ready", then one line per request: "accepted <digits>" or "refused <digits>".
public final class CentralAuthentification {

    private CentralAuthentification() {
    }

    public static void main(String[] args) throws IOException {
        String code = args[1];
        try (DatagramSocket socket = new DatagramSocket(Integer.parseInt(args[0]))) {
            System.out.println("ready");
            byte[] m = new byte[1024];
            while (true) {
                DatagramPacket p = new DatagramPacket(m, m.length);
                socket.receive(p);
                String digits = digits(m, p.getLength());
                boolean ok = digits.equals(code);
                System.out.println((ok ? "accepted " : "refused ") + digits);
                if (ok)
                    socket.send(new DatagramPacket(new byte[] {(byte) 0xD6, 0x04, 0x0A, (byte) 0xE4}, 4, p.getSocketAddress()));
            }
        }
    }

    // The five digits the request carries, or "" when it is not a well-formed request.
    private static String digits(byte[] m, int length) {
        byte sum = 0;
        for (int i = 0; i < 34; i++)
            sum += m[i];
        if (length != 35 || (m[0] & 0xFF) != 0xD6 || m[1] != 35 || m[34] != sum)
            return "";
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < 5; i++)
            s.append((m[2 + ((m[24 - i] >> 4) & 0x0F)] >> 4) & 0x0F);
        return s.toString();
    }
}
