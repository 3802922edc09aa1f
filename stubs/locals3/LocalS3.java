// Stand-in for Amazon S3 (the service that photos/DownloadWorker reaches with the AWS SDK): a small S3 server on 127.0.0.1.
package locals3;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;

/**
 * A small S3 on 127.0.0.1 with the two calls that DownloadWorker makes: ListObjects (first page,
 * keys under a prefix) and GetObject (whole object or a byte range "bytes=N-"), ETag = MD5 of the
 * object. Buckets and objects live in memory (put). The app's S3 client speaks HTTPS to
 * s3.amazonaws.com (bucket.s3.amazonaws.com); the device reaches this server through its HTTPS
 * proxy setting (https.proxyHost / https.proxyPort, which the AWS SDK reads), and this server,
 * answering CONNECT, is that proxy: it ends TLS itself with a certificate for *.s3.amazonaws.com
 * from keyStore, which the device must trust (javax.net.ssl.trustStore). Credentials and
 * signatures are not checked. requests() lists "METHOD bucket/key range" for each call served.
 */
public final class LocalS3 implements AutoCloseable {
    private final Map<String, Map<String, byte[]>> buckets = new ConcurrentHashMap<>();
    private final List<String> requests = Collections.synchronizedList(new ArrayList<>());
    private final ServerSocket server;
    private final SSLContext tls;

    /** Starts on a free port; keyStore (PKCS12) holds the server key and its certificate. */
    public LocalS3(File keyStore, char[] password) throws Exception {
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(keyStore)) {
            keys.load(in, password);
        }
        KeyManagerFactory factory = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        factory.init(keys, password);
        tls = SSLContext.getInstance("TLS");
        tls.init(factory.getKeyManagers(), null, null);
        server = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        Thread accept = new Thread(this::acceptLoop, "LocalS3");
        accept.setDaemon(true);
        accept.start();
    }

    public int getPort() {
        return server.getLocalPort();
    }

    public void put(String bucket, String key, byte[] content) {
        buckets.computeIfAbsent(bucket, b -> new TreeMap<>()).put(key, content);
    }

    public List<String> requests() {
        synchronized (requests) {
            return new ArrayList<>(requests);
        }
    }

    @Override
    public void close() throws IOException {
        server.close();
    }

    private void acceptLoop() {
        while (!server.isClosed()) {
            try {
                Socket socket = server.accept();
                Thread connection = new Thread(() -> serveTunnel(socket), "LocalS3-connection");
                connection.setDaemon(true);
                connection.start();
            } catch (IOException e) {
                return; // closed
            }
        }
    }

    /** CONNECT host:443, then HTTP requests inside TLS on the same socket. */
    private void serveTunnel(Socket socket) {
        try (Socket plain = socket) {
            Map<String, String> headers = new LinkedHashMap<>();
            String connect = readHead(plain.getInputStream(), headers);
            if (connect == null || !connect.startsWith("CONNECT ")) {
                plain.getOutputStream().write("HTTP/1.1 405 Method Not Allowed\r\nContent-Length: 0\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
                return;
            }
            String host = connect.split(" ")[1].split(":")[0];
            plain.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
            plain.getOutputStream().flush();
            try (SSLSocket secure = (SSLSocket) tls.getSocketFactory().createSocket(plain, host, plain.getPort(), true)) {
                secure.setUseClientMode(false);
                secure.startHandshake();
                InputStream in = secure.getInputStream();
                OutputStream out = secure.getOutputStream();
                while (true) {
                    headers.clear();
                    String request = readHead(in, headers);
                    if (request == null) return;
                    serve(request, host, headers, out);
                    out.flush();
                }
            }
        } catch (IOException e) {
            // connection dropped by the client
        }
    }

    private void serve(String request, String host, Map<String, String> headers, OutputStream out) throws IOException {
        String[] parts = request.split(" ");
        String method = parts[0];
        String target = parts[1];
        String path = target.contains("?") ? target.substring(0, target.indexOf('?')) : target;
        Map<String, String> query = parseQuery(target.contains("?") ? target.substring(target.indexOf('?') + 1) : "");

        // Virtual-hosted style (bucket.s3.amazonaws.com/key) or path style (/bucket/key)
        String bucket;
        String key;
        String hostHeader = headers.getOrDefault("host", host).split(":")[0];
        if (hostHeader.endsWith(".s3.amazonaws.com") || hostHeader.contains(".s3-")) {
            bucket = hostHeader.substring(0, hostHeader.indexOf(".s3"));
            key = decode(path.substring(1));
        } else {
            String rest = path.substring(1);
            int slash = rest.indexOf('/');
            bucket = decode(slash < 0 ? rest : rest.substring(0, slash));
            key = slash < 0 ? "" : decode(rest.substring(slash + 1));
        }
        String range = headers.get("range");
        requests.add(method + " " + bucket + "/" + key + (range == null ? "" : " " + range));

        Map<String, byte[]> objects = buckets.get(bucket);
        boolean head = method.equals("HEAD");
        if (!method.equals("GET") && !head) {
            error(out, 405, "MethodNotAllowed", method);
        } else if (objects == null) {
            error(out, 404, "NoSuchBucket", bucket);
        } else if (key.isEmpty() && head) {
            // HeadBucket, which the client sends to learn the bucket's region
            respond(out, 200, "OK", "application/xml", new String[] {"x-amz-bucket-region: us-east-1"}, new byte[0], true);
        } else if (key.isEmpty()) {
            listObjects(out, bucket, objects, query);
        } else if (!objects.containsKey(key)) {
            error(out, 404, "NoSuchKey", key);
        } else {
            getObject(out, method.equals("HEAD"), objects.get(key), range);
        }
    }

    private void listObjects(OutputStream out, String bucket, Map<String, byte[]> objects, Map<String, String> query) throws IOException {
        // All matching keys come back in one untruncated page: max-keys, marker, delimiter and
        // list-type=2 are ignored, so the answer is always the version 1 shape with no
        // CommonPrefixes or continuation token, unlike real S3, which pages at 1000 keys.
        String prefix = query.getOrDefault("prefix", "");
        boolean urlEncoded = "url".equals(query.get("encoding-type"));
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n")
                .append("<ListBucketResult xmlns=\"http://s3.amazonaws.com/doc/2006-03-01/\">")
                .append("<Name>").append(xmlText(bucket)).append("</Name>")
                .append("<Prefix>").append(xmlText(urlEncoded ? encode(prefix) : prefix)).append("</Prefix>")
                .append("<Marker></Marker><MaxKeys>1000</MaxKeys>")
                .append(urlEncoded ? "<EncodingType>url</EncodingType>" : "")
                .append("<IsTruncated>false</IsTruncated>");
        for (Map.Entry<String, byte[]> object : objects.entrySet()) {
            if (!object.getKey().startsWith(prefix)) continue;
            xml.append("<Contents><Key>").append(xmlText(urlEncoded ? encode(object.getKey()) : object.getKey())).append("</Key>")
                    .append("<LastModified>2026-01-01T00:00:00.000Z</LastModified>")
                    .append("<ETag>&quot;").append(md5Hex(object.getValue())).append("&quot;</ETag>")
                    .append("<Size>").append(object.getValue().length).append("</Size>")
                    .append("<StorageClass>STANDARD</StorageClass></Contents>");
        }
        xml.append("</ListBucketResult>");
        respond(out, 200, "OK", "application/xml", new String[0], xml.toString().getBytes(StandardCharsets.UTF_8), false);
    }

    private void getObject(OutputStream out, boolean headOnly, byte[] content, String range) throws IOException {
        String etag = "ETag: \"" + md5Hex(content) + "\"";
        String modified = "Last-Modified: Thu, 01 Jan 2026 00:00:00 GMT";
        if (range != null && range.startsWith("bytes=")) {
            String[] bounds = range.substring("bytes=".length()).split("-", -1);
            int start = (int) Math.min(Long.parseLong(bounds[0]), content.length);
            int end = (int) (bounds[1].isEmpty() ? content.length - 1 : Math.min(Long.parseLong(bounds[1]), content.length - 1));
            if (start >= content.length) {
                error(out, 416, "InvalidRange", range);
                return;
            }
            byte[] part = new byte[end - start + 1];
            System.arraycopy(content, start, part, 0, part.length);
            respond(out, 206, "Partial Content", "application/octet-stream", new String[] {etag, modified, "Accept-Ranges: bytes",
                    "Content-Range: bytes " + start + "-" + end + "/" + content.length}, part, headOnly);
        } else {
            respond(out, 200, "OK", "application/octet-stream", new String[] {etag, modified, "Accept-Ranges: bytes"}, content, headOnly);
        }
    }

    private static void error(OutputStream out, int status, String code, String resource) throws IOException {
        // Real S3 puts a readable message and a unique request id in its errors; here the message
        // repeats the code and the request id is always "local".
        String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<Error><Code>" + code + "</Code><Message>" + code
                + "</Message><Resource>" + xmlText(resource) + "</Resource><RequestId>local</RequestId></Error>";
        respond(out, status, code, "application/xml", new String[0], xml.getBytes(StandardCharsets.UTF_8), false);
    }

    private static void respond(OutputStream out, int status, String reason, String type, String[] extra, byte[] body, boolean headOnly) throws IOException {
        StringBuilder head = new StringBuilder("HTTP/1.1 ").append(status).append(' ').append(reason).append("\r\n")
                .append("Content-Type: ").append(type).append("\r\n")
                .append("Content-Length: ").append(body.length).append("\r\n")
                .append("x-amz-request-id: local\r\n");
        for (String header : extra) head.append(header).append("\r\n");
        out.write(head.append("\r\n").toString().getBytes(StandardCharsets.US_ASCII));
        if (!headOnly) out.write(body);
    }

    /** Reads a request line and its headers (names in lower case); null at the end of the stream. */
    private static String readHead(InputStream in, Map<String, String> headers) throws IOException {
        String first = readLine(in);
        if (first == null || first.isEmpty()) return null;
        for (String line = readLine(in); line != null && !line.isEmpty(); line = readLine(in)) {
            int colon = line.indexOf(':');
            if (colon > 0) headers.put(line.substring(0, colon).trim().toLowerCase(), line.substring(colon + 1).trim());
        }
        return first;
    }

    private static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        int c;
        while ((c = in.read()) != -1) {
            if (c == '\n') break;
            if (c != '\r') line.write(c);
        }
        if (c == -1 && line.size() == 0) return null;
        return line.toString(StandardCharsets.US_ASCII.name());
    }

    private static Map<String, String> parseQuery(String query) {
        Map<String, String> params = new LinkedHashMap<>();
        for (String pair : query.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            // in a query "+" is a space (form encoding); in a path it is itself (decode)
            params.put(decodeQuery(eq < 0 ? pair : pair.substring(0, eq)), eq < 0 ? "" : decodeQuery(pair.substring(eq + 1)));
        }
        return params;
    }

    private static String decodeQuery(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (IOException e) {
            throw new IllegalArgumentException(e);
        }
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s.replace("+", "%2B"), "UTF-8");
        } catch (IOException e) {
            throw new IllegalArgumentException(e);
        }
    }

    private static String encode(String s) {
        try {
            return URLEncoder.encode(s, "UTF-8").replace("+", "%20").replace("%2F", "/");
        } catch (IOException e) {
            throw new IllegalArgumentException(e);
        }
    }

    private static String xmlText(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    public static String md5Hex(byte[] content) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(content)) hex.append(String.format("%02x", b));
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
