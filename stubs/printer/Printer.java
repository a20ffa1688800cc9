/*
 * Stand-in for the Bluetooth serial (SPP) receipt printer, for development and tests.
 * Not part of the app. It runs on the BlueCove emulated Bluetooth stack, shows up in
 * device inquiry under a printer-like friendly name, offers a serial port service on
 * RFCOMM channel 1 and takes one print job per connection: everything the client writes
 * until it closes is copied, byte for byte (ESC/POS control bytes and text as received),
 * to stdout and appended to the output file. Jobs are handled one after another, forever.
 *
 * Start (this JVM hosts the emulator's RMI registry, so start it before the app):
 *   javac --release 8 -cp bluecove-2.1.0.jar -d classes stubs/printer/Printer.java
 *   java -Dbluecove.stack=emulator -Dbluecove.emu.rmiRegistry=true -Dbluecove.emu.rmiRegistryPort=18021 \
 *        -cp classes:bluecove-2.1.0.jar:bluecove-emu-2.1.0.jar printer.Printer /tmp/out.bin ["BT-Printer 58mm"]
 * and wait for the line "printer ready: <address> <name>" on stderr. The app's JVM joins with
 *   -Dbluecove.stack=emulator -Dbluecove.emu.rmiRegistryHost=localhost -Dbluecove.emu.rmiRegistryPort=18021
 *
 * The emulator has no API for the friendly name; it takes it from the emulator configuration
 * ("<address>.deviceName") that the registry-hosting JVM reads from the file named by
 * -Dbluecove.emulator.properties. So the printer pins its address (-Dbluecove.deviceAddress,
 * 12 hex digits, default 0B1000000000) and writes that setting into a temporary copy of the configuration.
 * Other emulator settings (e.g. deviceInquiryDuration=2, in seconds; default 11) can be put in
 * your own file given with -Dbluecove.emulator.properties=FILE; it is copied along.
 * A job ends when the client closes the connection or its JVM exits normally; a client killed
 * hard (kill -9) mid-job leaves the printer waiting on that job, so restart the printer then.
 */
package printer;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;
import javax.bluetooth.DiscoveryAgent;
import javax.bluetooth.LocalDevice;
import javax.microedition.io.Connector;
import javax.microedition.io.StreamConnection;
import javax.microedition.io.StreamConnectionNotifier;

public class Printer {

    /** Serial Port Profile UUID (0x1101). */
    public static final String SPP_UUID = "0000110100001000800000805F9B34FB";

    public static void main(String[] args) throws IOException {
        if (args.length < 1) {
            System.err.println("usage: printer.Printer <output file> [device name]");
            System.exit(2);
        }
        String outFile = args[0];
        String name = args.length > 1 ? args[1] : "BT-Printer 58mm";
        setDeviceName(name);

        LocalDevice local = LocalDevice.getLocalDevice();
        local.setDiscoverable(DiscoveryAgent.GIAC);
        StreamConnectionNotifier notifier = (StreamConnectionNotifier) Connector.open(
                "btspp://localhost:" + SPP_UUID + ";name=" + name + ";authenticate=false;encrypt=false");
        System.err.println("printer ready: " + local.getBluetoothAddress() + " " + local.getFriendlyName());

        byte[] buf = new byte[4096];
        while (true) {
            StreamConnection conn = notifier.acceptAndOpen();
            InputStream in = null;
            OutputStream file = null;
            try {
                in = conn.openInputStream();
                file = new FileOutputStream(outFile, true);
                int n;
                while ((n = in.read(buf)) != -1) {
                    System.out.write(buf, 0, n);
                    file.write(buf, 0, n);
                }
            } catch (IOException e) {
                System.err.println("printer: job ended with " + e); // keep what arrived, serve the next job
            } finally {
                System.out.flush();
                if (file != null) file.close();
                if (in != null) try { in.close(); } catch (IOException e) { /* ignore */ }
                try { conn.close(); } catch (IOException e) { /* ignore */ }
            }
        }
    }

    /** Puts "<address>.deviceName=name" (and a printer device class) into the emulator configuration this JVM will load. */
    static void setDeviceName(String name) throws IOException {
        String address = System.getProperty("bluecove.deviceAddress", "0B1000000000").toUpperCase();
        System.setProperty("bluecove.deviceAddress", address);
        Properties config = new Properties();
        String given = System.getProperty("bluecove.emulator.properties");
        if (given != null && new File(given).exists()) {
            InputStream in = new FileInputStream(given);
            try { config.load(in); } finally { in.close(); }
        }
        config.setProperty(address + ".deviceName", name);
        config.setProperty(address + ".deviceClass", "0x040680"); // rendering service; imaging/printer
        File tmp = File.createTempFile("printer-emulator", ".properties");
        tmp.deleteOnExit();
        OutputStream out = new FileOutputStream(tmp);
        try { config.store(out, "written by printer.Printer"); } finally { out.close(); }
        System.setProperty("bluecove.emulator.properties", tmp.getAbsolutePath());
    }
}
