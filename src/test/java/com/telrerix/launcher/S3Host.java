/*
 * Starts a local S3 server for a test. It generates a fresh self-signed key store with the JDK's
 * keytool, starts LocalS3 on it, and uploads every file under SEED as a bucket and key. It then
 * saves the proxy and certificate-check system properties and overwrites them. start() returns the
 * running host, and close() must follow to stop the server and put every saved property back.
 */
package com.telrerix.launcher;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import locals3.LocalS3;

/**
 * S3 as the device reaches it: the S3 stand-in (stubs/locals3) with the seeded objects
 * (stubs/parse-server/seed/s3/<bucket>/<key>), set as the device's HTTPS proxy (https.proxyHost/Port,
 * which the AWS SDK reads); the stand-in's own certificate for *.s3.amazonaws.com (made with the
 * JDK's keytool) is accepted through the SDK's test setting com.amazonaws.sdk.disableCertChecking.
 * The app's S3 client needs LegacyHttpFreeRunner. close() stops it and restores the settings.
 */
public final class S3Host implements AutoCloseable {
    public static final File SEED = new File("stubs/parse-server/seed/s3");
    private static final String STORE_PASSWORD = "locals3";
    private static final String[] PROPERTIES = {"https.proxyHost", "https.proxyPort",
            "com.amazonaws.sdk.disableCertChecking"};

    public final LocalS3 s3;
    private final Map<String, String> savedProperties = new HashMap<>();

    private S3Host(LocalS3 s3) {
        this.s3 = s3;
    }

    public static S3Host start() throws Exception {
        // createTempFile only reserves a unique name. The empty file is deleted because keytool
        // would try to load an existing file as a key store. deleteOnExit removes the generated
        // store when the JVM exits.
        File keyStore = File.createTempFile("locals3", ".p12");
        keyStore.delete();
        keyStore.deleteOnExit();
        // Uses the keytool of the running JDK, so nothing is looked up on PATH.
        String keytool = System.getProperty("java.home") + File.separator + "bin" + File.separator + "keytool";
        // A two-day RSA key that lists both the bare and the wildcard S3 host names, so
        // bucket-style host names match the certificate.
        Process p = new ProcessBuilder(keytool, "-genkeypair", "-alias", "s3", "-keyalg", "RSA", "-keysize", "2048",
                "-validity", "2", "-dname", "CN=s3.amazonaws.com", "-ext", "san=dns:s3.amazonaws.com,dns:*.s3.amazonaws.com",
                "-storetype", "PKCS12", "-keystore", keyStore.getPath(), "-storepass", STORE_PASSWORD,
                "-keypass", STORE_PASSWORD).redirectErrorStream(true).start();
        // The output is read to the end before waitFor, so keytool cannot stall on a full pipe.
        // Errors are merged into it and appear in the assertion message on a non-zero exit.
        String output = new String(p.getInputStream().readAllBytes());
        assertEquals("keytool: " + output, 0, p.waitFor());
        S3Host host = new S3Host(new LocalS3(keyStore, STORE_PASSWORD.toCharArray()));
        for (Path file : seededFiles()) {
            // For example, seed/s3/tracks/a/b.gpx relativizes to tracks/a/b.gpx: "tracks" is the
            // bucket and "a/b.gpx" is the key, with separators turned into '/'. Each seed file
            // must sit inside a bucket directory, because for a file directly under SEED
            // subpath(1, 1) throws.
            Path key = SEED.toPath().relativize(file);
            host.s3.put(key.getName(0).toString(), key.subpath(1, key.getNameCount()).toString().replace(File.separatorChar, '/'),
                    Files.readAllBytes(file));
        }
        // Saved before any setProperty, with null recorded for unset properties, so close() can
        // tell clearing apart from restoring.
        for (String key : PROPERTIES) host.savedProperties.put(key, System.getProperty(key));
        System.setProperty("https.proxyHost", "127.0.0.1");
        // The proxy port is the one LocalS3 listens on, so HTTPS requests to any S3 host reach it.
        System.setProperty("https.proxyPort", String.valueOf(host.s3.getPort()));
        System.setProperty("com.amazonaws.sdk.disableCertChecking", "true");
        return host;
    }

    private static List<Path> seededFiles() throws IOException {
        // Files.walk is closed by try-with-resources. Collecting into a list first lets start()
        // use the paths after the stream is closed.
        try (Stream<Path> files = Files.walk(SEED.toPath())) {
            return files.filter(Files::isRegularFile).collect(Collectors.toList());
        }
    }

    @Override
    public void close() throws IOException {
        // The server stops first. Each property then returns to its saved value, or is cleared
        // where it was unset.
        s3.close();
        for (String key : PROPERTIES) {
            if (savedProperties.get(key) == null) System.clearProperty(key);
            else System.setProperty(key, savedProperties.get(key));
        }
    }
}
