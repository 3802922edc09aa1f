/*
 * Wraps one storage location behind a single API, backed by a java.io.File, by an androidx
 * DocumentFile, or, when a Storage Access Framework path could not be opened, by a bare Uri plus
 * the requested relative name. The static factories send absolute paths and file URIs straight to
 * File objects. Everything else goes through resolveUri, which builds child URIs with
 * appendSegment and opens or creates directories with openOrCreateDirectory. Each instance caches
 * its name, directory kind, folder size and parent document lazily, and most methods test file
 * first, then document, then uri. File-backed items given a base Uri send rename and delete
 * through the location rebuilt by resolveBase.
 */
package com.telrerix.storage.path;

import android.annotation.TargetApi;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.webkit.MimeTypeMap;

import androidx.documentfile.provider.DocumentFile;

import com.telrerix.logging.Log2;
import com.telrerix.di.AppComponentHolder;
import com.telrerix.util.FileUtils;
import com.telrerix.util.StringUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class StorageFile {
    /**
     * When set, the methods that branch on the backing use the java.io API, because they check
     * this field before document or uri.
     */
    private File file;
    private DocumentFile document;
    /**
     * Fallback target for items with no usable DocumentFile, as in the placeholders built by
     * resolveUri; getUri, exists, getParent, mkdirs and createNewFile read it.
     */
    private Uri uri;
    /**
     * Cached display name; for a directory placeholder from resolveUri it holds the requested
     * relative path, which mkdirs passes back as the extra path to create.
     */
    private String name;
    /**
     * Cached recursive size, filled only for directories by getLength and never invalidated.
     */
    private Long size;
    /**
     * Taken from the application component when the object is built, independent of any context
     * argument a static factory receives.
     */
    private Context context = AppComponentHolder.getComponent().getContext();
    /**
     * Together with basePath and useBase, records a second location for a File-backed item;
     * setBase turns it on, nothing turns it off, and resolveBase re-resolves it for rename and the
     * delete methods.
     */
    private Uri baseUri;
    private String basePath;
    private boolean useBase;
    /**
     * Lazily filled by isDirectory(), or set up front by the resolvers so a path that does not
     * exist yet still reports the kind it was requested as.
     */
    private Boolean directoryCache;

    /**
     * Cached parent directory document, filled by resolveParent, getParent, resolveUri and
     * resolveChild; createNewFile needs it to create a document.
     */
    private DocumentFile parentDocument;

    /**
     * Moves a tree URI one level up by dropping the last component of its tree document id,
     * keeping every later path segment; other URIs come back unchanged. openOrCreateDirectory
     * calls it repeatedly until the document exists or the URI stops changing.
     */
    private static Uri fixTreeUri(Uri uri) {
        // Rebuilds the tree document id, joining its parts with "//" separators
        List<String> segments = uri.getPathSegments();
        int n = segments.size();
        if (n >= 2 && segments.get(0).equals("tree")) {
            Uri.Builder builder = uri.buildUpon();
            builder.path("");
            builder.appendPath(segments.get(0));
            String id = segments.get(1);
            // Example: id "primary:a//b//c" splits into primary, a, b, c and becomes
            // "primary:a//b//"; the next pass gives "primary:a//", then "primary:", and "primary:"
            // splits into one part so it is kept as is.
            String[] parts = id.split("(:)|(//)");
            if (parts.length != 1) {
                id = parts[0] + ":";
                for (int i = 1; i < parts.length - 1; i++) {
                    id += parts[i];
                    id += "//";
                }
            }
            builder.appendPath(id);
            for (int i = 2; i < segments.size(); i++) {
                builder.appendPath(segments.get(i));
            }
            uri = builder.build();
        }

        return uri;
    }

    public StorageFile(File file) {
        this.file = file;
    }

    public StorageFile(DocumentFile file) {
        this.document = file;
    }

    public interface EntryFilter {
        /**
         * Receives the child's own name, not a parent path, and its directory kind; returning
         * false drops the entry from listSorted.
         */
        boolean accept(String parentPath, boolean isDirectory);
    }

    /**
     * Orders directories before files, then by String.compareTo on the names, which is
     * case-sensitive, so "Zeta" sorts before "alpha".
     */
    private class DirectoryFirstComparator implements Comparator<StorageFile> {
        @Override
        public int compare(StorageFile o1, StorageFile o2) {
            if (o1.isDirectory() && !o2.isDirectory()) {
                return -1;
            } else if (!o1.isDirectory() && o2.isDirectory()) {
                return 1;
            }
            else {
                return o1.getName().compareTo(o2.getName());
            }
        }
    }

    /**
     * Re-resolves baseUri plus basePath without creating anything and keeps this item's directory
     * kind, so rename and the delete methods act on that location instead of the wrapped File.
     */
    private StorageFile resolveBase() {
        return resolveUriPath(context, baseUri, basePath, isDirectory(), false);
    }

    /**
     * Children whose provider name is null are skipped before the filter runs; the resulting items
     * carry no base, unlike those from listFiles.
     */
    private ArrayList<StorageFile> listDocuments(EntryFilter filter) {
        ArrayList<StorageFile> documentFileList = new ArrayList<>();
        if (document != null) {
            for (DocumentFile df : document.listFiles()) {
                if (df.getName() != null) {
                    if (filter == null || filter.accept(df.getName(), df.isDirectory())) {
                        documentFileList.add(new StorageFile(df));
                    }
                }
            }
        }
        return documentFileList;
    }

    private ArrayList<StorageFile> listFiles(EntryFilter filter) {
        File[] files;
        if (filter != null) {

            // The filter's directory flag costs one extra File lookup per child, built from the
            // directory and the child name.
            FilenameFilter filenameFilter = (dir, name) -> filter.accept(name, new File(dir + File.separator + name).isDirectory());
            files = file.listFiles(filenameFilter);
        } else {
            files = file.listFiles();
        }

        // File.listFiles gives null when the directory cannot be listed, which yields an empty
        // list.
        ArrayList<StorageFile> documentFileList = new ArrayList<>(files != null ? files.length : 0);
        if (files != null) {
            for (File child : files) {
                StorageFile storageFile = new StorageFile(child);

                // Children inherit the base Uri with the base path extended by the child name, so
                // rename and delete on them also go through resolveBase.
                if (useBase) {
                    storageFile.setBase(baseUri, joinBasePath(child.getName()));
                }

                documentFileList.add(storageFile);
            }
        }

        return documentFileList;
    }

    /**
     * Returns the existing child directory, or creates one when create is true; an existing child
     * that is a plain file counts as missing, and findFile is only tried after childExists reports
     * the child.
     */
    private static DocumentFile getSubDir(Context context, DocumentFile document, String name,
                                           boolean create) {
        DocumentFile subDir = childExists(context, document, name) ? document.findFile(name) : null;
        if (subDir == null || !subDir.isDirectory()) {
            if (!create) {
                Log2.debug("Path", "getSubDir(): null (subDir 2 == null && !create)");
                return null;
            }
            subDir = document.createDirectory(name);
            if (subDir == null) {
                Log2.debug("Path", "getSubDir(): null (subDir 2 == null)");
                return null;
            }
        }
        return subDir;
    }

    /**
     * "%2F" is an encoded slash, so the joined value stays one URI path segment; e.g. basePath "x"
     * and name "y" give "x%2Fy", while a null basePath gives just "y".
     */
    private String joinBasePath(String name) {
        if (basePath == null) {
            return name;
        } else {
            return basePath + "%2F" + name;
        }
    }

    /**
     * Returns the decoded URI's segments with the tree document id cut from the front of the
     * fourth segment, so what remains there is relative to the tree.
     */
    @TargetApi(21)
    private static List<String> pathSegmentsOf(Uri uri) {
        String docId = DocumentsContract.getTreeDocumentId(uri);
        // Decoding first turns encoded slashes inside document ids into real separators; e.g.
        // ".../tree/primary%3AMusic/document/primary%3AMusic%2Fa" yields tree, primary:Music,
        // document, primary:Music, a.
        String uriDecoded = Uri.decode(uri.toString());
        List<String> pathSegments = Uri.parse(uriDecoded).getPathSegments();
        // Continuing the example, the fourth segment starts with the tree id and becomes empty,
        // giving tree, primary:Music, document, "", a; openOrCreateDirectory skips that empty
        // segment.
        if (pathSegments.size() > 3 && pathSegments.get(3).startsWith(docId)) {
            pathSegments = new ArrayList<>(pathSegments);
            String firstPathSegment = pathSegments.get(3).replace(docId, "");
            pathSegments.set(3, firstPathSegment);
        }
        return pathSegments;
    }

    /**
     * Takes the first parent it finds: the cached field, the DocumentFile's own parent, then the
     * URI with the file name cut off. That last source is opened with creation enabled, so missing
     * parent directories are created on the way; fileName overrides getName for the cut.
     */
    private void resolveParent(String fileName) {
        if (parentDocument != null) {
            return;
        }

        if (document.getParentFile() != null) {
            parentDocument = document.getParentFile();
            return;
        }

        String name = fileName == null ? getName() : fileName;

        String parentPath = stripNamePath(document.getUri(), name);
        if (parentPath != null) {
            parentDocument = openOrCreateDirectory(context, null,
                    Uri.parse(parentPath), null, true);
        }
    }

    /**
     * Reports a child as present when querying the child URI returns a row whose document id ends
     * with the name; a SecurityException counts as present and any other failure as absent.
     */
    public static boolean childExists(Context context, DocumentFile document, String name) {
        ContentResolver resolver = context.getContentResolver();
        Uri uri = Uri.parse(appendSegment(document.getUri(), name));

        boolean exists = false;
        try {
            try (Cursor cursor = resolver.query(uri, new String[]{DocumentsContract.Document.COLUMN_DOCUMENT_ID}, null, null, null)) {
                if (cursor != null && cursor.getCount() > 0) {
                    if (cursor.moveToFirst()) {
                        String segment = cursor.getString(0);
                        exists = (segment.endsWith(name));
                    }
                }
            }
        } catch (SecurityException e) {
            //Assume exists if we find a cause that prevents verification
            exists = true;
        } catch (Exception e) {
            //File (probably) not found
        }
        return exists;
    }

    /**
     * Turns a bare tree URI with exactly two segments into the document URI of the tree's root;
     * e.g. "/tree/primary:Music" becomes "/tree/primary:Music/document/primary:Music". Other URIs
     * pass through unchanged.
     */
    private static Uri toDocumentUri(Uri uri) {
        Uri newUri = uri;
        List<String> segments = uri.getPathSegments();
        if (segments.size() == 2 && segments.get(0).equals("tree")) {
            Uri.Builder builder = uri.buildUpon();
            builder.path("");
            builder.appendPath(segments.get(0));
            builder.appendPath(segments.get(1));
            builder.appendPath("document");
            builder.appendPath(segments.get(1));
            newUri = builder.build();
        }
        return newUri;
    }

    /**
     * Opens a directory by path or URI string without creating it; a missing SAF directory comes
     * back as a placeholder and a missing local one as a File that does not exist.
     */
    public static StorageFile getDirectory(Context context, String path) {
        return resolvePath(context, path, null, true, false);
    }

    public static StorageFile getSubDirectory(StorageFile document, String name) {
        return resolveChild(document, name, true, false);
    }

    /**
     * Wraps a URI as a file: file URIs are not checked on disk and report isDirectory false, other
     * URIs go through DocumentFile.fromSingleUri.
     */
    public static StorageFile fromUri(Context context, Uri uri) {
        return resolveUriPath(context, uri, null, false, false);
    }

    public static StorageFile getFile(StorageFile document, String name) {
        return resolveChild(document, name, false, false);
    }

    /**
     * Returns the directory at basePath, or at document when basePath is null, followed by
     * extraPath, creating missing levels when createIfNotExist is true; null means a level was
     * missing or could not be made. It starts from the deepest existing ancestor it can open, then
     * walks the remaining segments with findFile and createDirectory.
     */
    @TargetApi(19)
    private static DocumentFile openOrCreateDirectory(Context context, DocumentFile document,
            Uri basePath, String extraPath, boolean createIfNotExist) {

        Uri fixedPath;

        // A given basePath wins over document and is first turned from a bare tree URI into its
        // root document URI.
        if (basePath != null) {
            fixedPath = toDocumentUri(basePath);
        } else {
            fixedPath = document.getUri();
        }

        DocumentFile startingDocument = document;
        //^ Will be used as the base of our iteration

        if (startingDocument == null) {
            //Create document with best guessed base URI
            startingDocument = DocumentFile.fromTreeUri(context, fixedPath);
        }
        // Each pass trims one level off the tree id; comparing with the previous URI ends the loop
        // at a volume root, where trimming no longer changes anything.
        DocumentFile previousDocument = null;
        // Stops once fixing the URI makes no further progress
        while (startingDocument != null && !startingDocument.exists()
                && (previousDocument == null || !startingDocument.getUri().equals(previousDocument.getUri()))) {
            previousDocument = startingDocument;
            fixedPath = fixTreeUri(fixedPath);
            startingDocument = DocumentFile.fromTreeUri(context, fixedPath);
        }

        // If the last fromTreeUri returned null, the previous candidate is used even though it may
        // not exist.
        if (startingDocument == null && previousDocument != null) {
            startingDocument = previousDocument;
        }

        if (startingDocument == null) {
            Log2.debug("Path", "openOrCreateDirectory(): DocumentFile.fromTreeUri failed");
            return null;
        }
        List<String> baseSegments = pathSegmentsOf(startingDocument.getUri());

        if (baseSegments.size() < 2) {
            Log2.debug("Path", "openOrCreateDirectory(): null (< 2)");
            return null;
        }

        List<String> basePathSegments = pathSegmentsOf(fixedPath);
        // branch ends at the first differing segment; e.g. a start of tree, primary:Music,
        // document, "" and a request of tree, primary:Music, document, "", a, b leaves a and b to
        // open or create.
        int branch = 0;
        while (branch < basePathSegments.size() && branch < baseSegments.size()
                && basePathSegments.get(branch).equals(baseSegments.get(branch))) {
            branch++;
        }

        while (branch < basePathSegments.size()) {
            String pathSegment = basePathSegments.get(branch);
            // Empty segments, such as the one left by pathSegmentsOf, are skipped without changing
            // the current directory.
            if (pathSegment.length() == 0) {
                branch++;
                continue;
            }
            DocumentFile subDir;
            subDir = startingDocument.findFile(pathSegment);
            // A same-named plain file is treated like a missing directory.
            if (subDir == null || !subDir.isDirectory()) {
                if (!createIfNotExist) {
                    Log2.debug("Path", "openOrCreateDirectory(): null (subDir 1 == null && !create)");
                    return null;
                }
                subDir = startingDocument.createDirectory(pathSegment);
                if (subDir == null) {
                    Log2.debug("Path", "openOrCreateDirectory(): null (subDir == null)");
                    return null;
                }
            }
            startingDocument = subDir;
            branch++;
        }

        if (extraPath == null) {
            return startingDocument;
        }

        // A single name goes straight to getSubDir; otherwise empty pieces from leading, trailing
        // or doubled slashes are skipped and each level is opened or created in turn, stopping
        // with null at the first failure.
        if (!extraPath.contains("/")) {
            return getSubDir(context, startingDocument, extraPath, createIfNotExist);
        }
        for (String pathSegment : extraPath.split("/")) {
            if (StringUtils.isNullOrEmpty(pathSegment)) continue;

            startingDocument = getSubDir(context, startingDocument, pathSegment, createIfNotExist);
            if (startingDocument == null) {
                return null;
            }
        }
        return startingDocument;
    }

    /**
     * Resolves path under baseUri, or under parent's URI when baseUri is null, and returns null
     * only when neither is known. Directories go through openOrCreateDirectory; files through
     * DocumentFile.fromSingleUri on a URI built by appendSegment, with the parent directory
     * resolved separately so createNewFile can create the document.
     */
    private static StorageFile resolveUri(Context context, DocumentFile parent, Uri baseUri,
                                          String path, boolean isDir, boolean createFileOrDirectory) {
        if (baseUri == null && parent != null) {
            baseUri = parent.getUri();
        }

        if (baseUri == null) {
            return null;
        }
        Uri childUri = baseUri;

        // Builds the target URI one non-empty segment at a time; e.g. "a/b" under
        // ".../document/primary%3AMusic" gives ".../document/primary%3AMusic%2Fa%2Fb".
        if (!StringUtils.isNullOrEmpty(path)) {
            for (String segment : path.split("/")) {
                if (StringUtils.isNullOrEmpty(segment)) {
                    continue;
                }

                childUri = Uri.parse(appendSegment(childUri, segment));
            }
        }

        StorageFile resultingFile;
        if (isDir) {
            DocumentFile folder = openOrCreateDirectory(context, parent, baseUri, path,
                    createFileOrDirectory);

            if (folder != null) {
                resultingFile = new StorageFile(folder);
            } else {
                //Non-existent path, kept for reference

                resultingFile = new StorageFile((File) null);
                // The placeholder has no file or document; its uri, its name set to the requested
                // path and its fixed directory kind let exists, getParent and mkdirs work on it
                // later.
                resultingFile.uri = childUri;
                resultingFile.name = path;
                resultingFile.directoryCache = true;
            }
        } else {
            DocumentFile file = DocumentFile.fromSingleUri(context, childUri);
            if (file != null) {
                resultingFile = new StorageFile(file);
            } else {
                // Without a single-uri document the item wraps parent instead, with uri recording
                // the intended child.
                resultingFile = new StorageFile(parent);
                resultingFile.uri = childUri;
            }

            // The parent is the directory part of path below the given parent, e.g. "a/b/c.txt"
            // gives "a/b" and "c.txt" gives null, meaning the parent itself.
            if (parent != null) {
                String childPath = path.contains("/") ? path.substring(0,
                        path.lastIndexOf("/")) : null;

                resultingFile.parentDocument = openOrCreateDirectory(context, parent, null,
                        childPath, createFileOrDirectory);
            }

            // A failed creation is only logged; the item is returned either way.
            if (createFileOrDirectory && !resultingFile.exists()) {
                if (!resultingFile.createNewFile()) {
                    Log2.debug("Path", "openOrCreateDocumentFilePath(): createNewFile failed");
                }
            }
        }
        return resultingFile;
    }

    /**
     * Appends one name to a document URI string. A URI ending in an encoded colon and lacking
     * "document/" is taken as a volume-root tree URI and gets a document part; e.g.
     * ".../tree/primary%3A" plus "Music" gives ".../tree/primary%3A/document/primary%3AMusic".
     */
    private static String appendSegment(Uri childUri, String segment) {
        String uriStr = childUri.toString();
        String newUri;
        if (uriStr.endsWith("%3A") && !uriStr.contains("document/")) {
            List<String> segments = childUri.getPathSegments();
            String lastSegment = segments.get(segments.size() - 1);
            // The decoded last segment ends in ":", which is cut so the colon can be added back in
            // encoded form.
            lastSegment = lastSegment.endsWith(":")
                    ? lastSegment.substring(0, lastSegment.length() - 1) : lastSegment;
            newUri = uriStr + "/document/" + lastSegment + "%3A" + Uri.encode(segment);
        } else {
            // In this branch the name is appended without encoding.
            newUri = uriStr + "%2F" + segment;
        }
        return newUri;
    }

    /**
     * File URIs become File objects joined with the platform separator; any other scheme goes
     * through resolveUri with no parent document.
     */
    private static StorageFile resolveUriPath(Context context, Uri baseUri, String path,
                                              boolean isDir, boolean createFileOrDirectory) {
        StorageFile file;

        if ("file".equals(baseUri.getScheme())) {
            String fullPath = baseUri.getPath();
            if (path != null) {
                fullPath = fullPath + File.separator + path;
            }

            File result = new File(fullPath);
            if (createFileOrDirectory) {
                ensureExists(result, isDir);
            }

            file = new StorageFile(result);
            // The requested kind is stored without checking the disk, so isDirectory answers with
            // it even for a path that does not exist yet.
            file.directoryCache = isDir;
        } else {
            file = resolveUri(context, null, baseUri, path, isDir, createFileOrDirectory);
        }
        return file;
    }

    /**
     * Unlike getDirectory, this creates the directory and any missing levels.
     */
    public static StorageFile getChild(Context context, Uri baseUri, String path) {
        return resolveUriPath(context, baseUri, path, true, true);
    }

    public static StorageFile createDirectoryPath(Context context, String path) {
        return resolvePath(context, path, null, true, true);
    }

    private static StorageFile resolvePath(Context context, String basePath, String childPath,
                                           boolean isDir, boolean createFileOrDirectory) {
        if (basePath == null) {
            return null;
        }

        StorageFile file;
        if (basePath.startsWith("/")) {
            if (childPath != null) {
                basePath = basePath + File.separator + childPath;
            }

            File result = new File(basePath);
            if (createFileOrDirectory) {
                ensureExists(result, isDir);
            }

            file = new StorageFile(result);
            file.directoryCache = isDir;
        } else if (basePath.startsWith("file://")) {
            if (childPath != null) {
                basePath = basePath + File.separator + childPath;
            }
            // childPath was joined to the URI string before parsing, so it is decoded along with
            // the rest of the path.
            File result = new File(Uri.parse(basePath).getPath());
            if (createFileOrDirectory) {
                ensureExists(result, isDir);
            }

            file = new StorageFile(result);
            file.directoryCache = isDir;
        } else {
            file = resolveUri(context, null, Uri.parse(basePath), childPath,
                    isDir, createFileOrDirectory);
        }
        return file;
    }

    public static StorageFile createDirectoryChild(Context context, String basePath, String path) {
        return resolvePath(context, basePath, path, true, true);
    }

    public static StorageFile createSubDirectory(StorageFile document, String name) {
        return resolveChild(document, name, true, true);
    }

    /**
     * File-backed parents produce a File joined with the separator and pass on their base with the
     * child appended; document-backed parents go through resolveUri with their DocumentFile as
     * parent.
     */
    private static StorageFile resolveChild(StorageFile document, String child, boolean isDir,
                                            boolean createFileOrDirectory) {
        StorageFile resultingFile;
        if (document.file != null) {
            String path = document.file.getPath();
            if (child != null) {
                path = path + File.separator + child;
            }
            File file = new File(path);
            if (createFileOrDirectory) {
                ensureExists(file, isDir);
            }

            resultingFile = new StorageFile(file);
            resultingFile.directoryCache = isDir;

            if (document.useBase) {
                resultingFile.setBase(document.baseUri, document.joinBasePath(child));
            }
        } else {
            resultingFile = resolveUri(document.context, document.document, null,
                    child, isDir, createFileOrDirectory);

            if (resultingFile != null) {
                // The caller's directory replaces whatever parent resolveUri stored.
                resultingFile.parentDocument = document.document;
            }
        }

        return resultingFile;
    }

    /**
     * Creates a directory with all parents, or a file after creating its parent directories; the
     * boolean results are not checked, and exceptions in the file case are only logged.
     */
    private static void ensureExists(File file, boolean isDirectory) {
        if (isDirectory) {
            file.mkdirs();
        } else {
            try {
                file.getParentFile().mkdirs();
                file.createNewFile();
            }
            catch (Exception e) {
                Log2.debugTrace(e);
            }
        }
    }

    public static StorageFile createFileChild(StorageFile document, String child) {
        return resolveChild(document, child, false, true);
    }

    /**
     * Creates an empty file, returning false for items known to be directories. For documents the
     * name comes from the URI's last segment and the MIME type from its extension; the document is
     * created in the resolved parent and replaces document on success.
     */
    private boolean createNewFile() {
        if (directoryCache != null && directoryCache) {
            return false;
        }

        if (file != null) {
            try {
                return file.createNewFile();
            }
            catch (IOException e) {
                Log2.debugTrace(e);
                return false;
            }
        }

        String name;
        if (uri != null) {
            name = lastSegmentName(uri);
        } else {
            name = lastSegmentName(document.getUri());
        }

        // The extension is everything after the last dot, lowercased; e.g. "Song.MP3" gives "mp3",
        // and a name with no dot is used whole. The MIME lookup can return null.
        String extension = name.substring(name.lastIndexOf('.') + 1).toLowerCase();
        String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);

        resolveParent(name);
        if (parentDocument != null) {
            DocumentFile result = parentDocument.createFile(mimeType, name);
            if (result != null) {
                document = result;
                return true;
            }
        }

        return false;
    }

    /**
     * Converts a document's URI into a local path with getPathFromUri, or null when none can be
     * derived.
     */
    @TargetApi(19)
    public static String getPathOf(DocumentFile documentFile) {
        return getPathFromUri(documentFile.getUri());
    }

    /**
     * File URIs give their path. URIs accepted by StorageUtils.isExternalStorageDocument are split
     * at the colon into a volume id and a relative path and mapped onto a volume; every other URI
     * gives null.
     */
    @TargetApi(19)
    public static String getPathFromUri(Uri uri) {
        String fullPath = null;

        if ("file".equals(uri.getScheme())) {
            fullPath = uri.getPath();
        }
        else if (StorageUtils.isExternalStorageDocument(uri)) {
            final List<String> paths = uri.getPathSegments();
            if (paths.size() >= 2 && "tree".equals(paths.get(0))) {

                String fileId;
                // Document URIs carry the target id in the fourth segment, tree URIs in the
                // second.
                if (paths.size() >= 4) {
                    // This is a document URI
                    fileId = paths.get(3);
                }
                else {
                    // This is a tree URI
                    fileId = paths.get(1);
                }

                String[] split = fileId.split(":");
                String volumeId = split[0];
                // Only an id with exactly one colon yields a relative path; otherwise the volume
                // root is used.
                String path = split.length == 2 ? split[1] : "";
                StorageLocation matchingLocation = null;
                StorageLocation firstNonSingleFileLocation = null;

                // The "primary" volume maps onto the external storage directory; an empty relative
                // path leaves a trailing slash.
                if ("primary".equalsIgnoreCase(volumeId)) {
                    fullPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + path;
                }
                else {
                    // Check each location match against the volume ID
                    for (StorageLocation location : AppComponentHolder.getComponent().getStorageManager().getVolumes()) {
                        // A volume matches when its path ends with "/" plus the id; e.g. id
                        // "vol:DCIM/x" and location "/storage/vol" give "/storage/vol/DCIM/x".
                        // Without a match the first non-internal location is used, and with
                        // neither the result stays null.
                        if (location.path.endsWith("/" + volumeId)) {
                            // The volume ID of this location matches the one we wanted - a match!
                            matchingLocation = location;
                            break;
                        }
                        else if (!location.internal && firstNonSingleFileLocation == null) {
                            // Store the first found candidate for if no matching volume IDs are found.
                            firstNonSingleFileLocation = location;
                        }
                    }

                    if (matchingLocation != null) {
                        if (path.length() > 0) {
                            fullPath = matchingLocation.path + "/" + path;
                        }
                        else {
                            fullPath = matchingLocation.path;
                        }
                    }
                    else if (firstNonSingleFileLocation != null) {
                        if (path.length() > 0) {
                            fullPath = firstNonSingleFileLocation.path + "/" + path;
                        }
                        else {
                            fullPath = firstNonSingleFileLocation.path;
                        }
                    }
                }
            }
        }

        return fullPath;
    }

    /**
     * Takes the text after the last "/" of the decoded path, so a document id containing an
     * encoded slash still yields its final name, e.g. "primary:Music/a.mp3" gives "a.mp3";
     * getLastPathSegment is only used when there is no path.
     */
    private static String lastSegmentName(Uri uri) {
        String name = uri.getPath();
        if (name != null) {
            int index = name.lastIndexOf('/');
            if (index!= -1) {
                name = name.substring(index + 1);
            }
        }

        if (name == null) {
            name = uri.getLastPathSegment();
        }

        return name;
    }

    /**
     * Cuts name off the decoded URI string and drops one trailing slash; e.g.
     * ".../primary:Music/a.mp3" with "a.mp3" gives ".../primary:Music". Returns null when the
     * string does not end with the name; resolveParent parses the decoded result again as a URI.
     */
    private static String stripNamePath(Uri uri, String overrideName) {
        String uriStr = Uri.decode(uri.toString());
        String name = overrideName != null ? overrideName : lastSegmentName(uri);

        if (!uriStr.endsWith(name)) {
            return null;
        }

        String path = uriStr.substring(0, uriStr.length() - name.length());
        return path.endsWith("/") ? path.substring(0, path.length() - 1) : path;
    }

    /**
     * File items use File.getParentFile and do not pass on base. Documents try the cached parent,
     * then getParentFile when the document exists, then resolveParent, which may create
     * directories. A uri-only placeholder is reopened with fromTreeUri on its own uri and marked
     * as a directory.
     */
    public StorageFile getParent() {
        if (file != null) {
            File parentFile = file.getParentFile();
            if (parentFile != null) {
                return new StorageFile(parentFile);
            }
            return null;
        } else if (document != null) {
            if (parentDocument != null) {
                return new StorageFile(parentDocument);
            }
            if (document.exists()) {
                parentDocument = document.getParentFile();
                if (parentDocument != null) {
                    return new StorageFile(parentDocument);
                }
            }

            // Reached when the document is missing or knows no parent; the parent is then derived
            // from the URI text.
            resolveParent(null);

            if (parentDocument != null) {
                return new StorageFile(parentDocument);
            }
        } else if (uri != null) {
            //We might end up here as the document does not exist (anymore)
            //It gets kept to determine the path

            DocumentFile folder = DocumentFile.fromTreeUri(context, uri);
            if (folder != null) {
                StorageFile result = new StorageFile(folder);
                result.directoryCache = true;

                return result;
            }
        }

        return null;
    }

    /**
     * Prefers the File, then the document's URI, then the stored uri; null when none is set.
     */
    public Uri getUri() {
        if (file != null) {
            return Uri.fromFile(file);
        }

        return document != null ? document.getUri() : uri;
    }

    public String getUriString() {
        if (file != null) {
            return Uri.fromFile(file).toString();
        }

        if (document != null) {
            return document.getUri().toString();
        }

        return uri != null ? uri.toString() : null;
    }

    /**
     * The first answer is cached for the life of the object, so later creation, deletion or mkdirs
     * does not change it; the resolvers seed it with the requested kind.
     */
    public boolean isDirectory() {
        if (directoryCache == null) {
            directoryCache = file != null ? file.isDirectory() : document.isDirectory();
        }

        return directoryCache;
    }

    /**
     * Missing or unbacked items count as empty; files are empty at zero length, directories when
     * they have no children.
     */
    public boolean isEmpty() {
        if (file == null && document == null) {
            return true;
        }
        if (!exists()) {
            return true;
        }
        if (!isDirectory()) {
            return getLength() == 0;
        }
        if (file != null) {
            File[] content = file.listFiles();
            return content == null || content.length == 0;
        } else {
            DocumentFile[] content = document.listFiles();
            return content == null || content.length == 0;
        }
    }

    public boolean isDocument() {
        return document != null;
    }

    /**
     * Non-file items reopen the stored uri with name as the extra path, creating missing levels,
     * and become backed by the resulting document; failures are logged and give false.
     */
    public boolean mkdirs() {
        if (file != null) {
            try {
                return file.mkdirs();
            } catch (Exception e) {
                Log2.debugTrace(e);
                return false;
            }
        } else {
            try {
                DocumentFile result = openOrCreateDirectory(context, null, uri, name, true);
                if (result != null) {
                    document = result;
                    return true;
                }
            } catch (Exception e) {
                // A permission denial mentioning MANAGE_DOCUMENTS is logged wrapped with a fixed
                // message; other failures are logged as they are.
                if (e instanceof SecurityException && e.getMessage() != null &&
                        e.getMessage().contains("requires android.permission.MANAGE_DOCUMENTS")) {
                    Log2.error(new Log2.WrappedException("java.lang.SecurityException: Permission Denial: requires android.permission.MANAGE_DOCUMENTS", e));
                } else {
                    Log2.error(e);
                }
            }
            return false;
        }
    }

    /**
     * Only a file moving into a directory is handled; anything else returns false. File items try
     * a rename, then copy and delete the source, returning the delete result; documents delegate
     * to SafUtils.moveDocument.
     */
    public boolean moveTo(StorageFile dir) {

        if (!isDirectory() && dir.isDirectory()) {
            if (file != null) {
                // The target keeps the source name inside dir's File, which for a document-backed
                // dir comes from its derived path.
                File target = new File(dir.getFile(), file.getName());
                if(file.renameTo(target)){
                    return true;
                }else{
                    try {
                        if(FileUtils.copyFile(file, target)) {
                            return file.delete();
                        }
                    } catch(IOException ioe) {
                        ioe.printStackTrace();
                    }
                    return false;
                }
            } else {
                return SafUtils.moveDocument(context, this, dir);
            }
        }

        return false;
    }

    /**
     * Both items must be directories; the work is handed to FileUtils.moveFiles for File items and
     * SafUtils.moveChildren for documents.
     */
    public boolean copyTo(StorageFile dir) {
        if (!isDirectory() || !dir.isDirectory()) {
            return false;
        }

        if (file != null) {
            return FileUtils.moveFiles(file, dir.getFile());
        } else {
            return SafUtils.moveChildren(this, dir);
        }
    }

    /**
     * File items with a base rename through resolveBase. Documents try DocumentFile.renameTo, then
     * DocumentsContract.renameDocument, then report success when the old URI no longer exists;
     * document and the cached name stay as they were.
     */
    @SuppressWarnings("ConstantConditions")
    public boolean rename(String newName) {
        if (file != null) {
            if (useBase) {
                return resolveBase().rename(newName);
            }

            return file.renameTo(new File(file.getParent() + File.separator + newName));
        } else {
            try {
                if (document.renameTo(newName)) {
                    return true;
                }
            } catch (Exception ignored) {}

            try {
                DocumentsContract.renameDocument(context.getContentResolver(), document.getUri(), newName);
            } catch (Exception ignored) {}

            return !document.exists();
        }
    }

    /**
     * Directory sizes are computed once with StorageUtils.folderSize and cached; document
     * directories are measured through their derived path, or as 0 without one. File lengths are
     * read on each call.
     */
    public long getLength() {
        if (isDirectory()) {
            if (size == null) {
                if (file != null) {
                    size = StorageUtils.folderSize(file);
                } else {
                    String path = getAbsolutePath();
                    if (path == null) {
                        size = 0L;
                    } else {
                        size = StorageUtils.folderSize(new File(path));
                    }
                }
            }

            return size;
        }

        return file != null ? file.length() : document.length();
    }

    /**
     * Equal when identical, when both URIs print the same, or when both canonical paths are
     * non-null and equal, so a File item and a document item for the same volume path can compare
     * equal.
     */
    @Override
    public boolean equals(Object obj) {
        if (super.equals(obj)) {
            return true;
        }
        if (obj != null) {
            StorageFile other = (StorageFile) obj;
            if (getUri().toString().equals(other.getUri().toString())) {
                return true;
            } else {
                //Fall back to canonical path comparison
                String path = getCanonicalPath();
                return path != null && path.equals(other.getCanonicalPath());
            }
        }
        return false;
    }

    /**
     * A File with a base is deleted through resolveBase; documents use DocumentFile.delete;
     * unbacked items return false.
     */
    public boolean delete() {
        if (file != null) {
            if (useBase) {
                return resolveBase().delete();
            }

            return file.delete();
        } else if (document != null) {
            return document.delete();
        } else {
            return false;
        }
    }

    /**
     * Only File items recurse, through StorageUtils.deleteRecursively; documents use the same
     * single DocumentFile.delete call as delete.
     */
    public boolean deleteRecursively() {
        if (file != null) {
            if (useBase) {
                return resolveBase().deleteRecursively();
            }

            return StorageUtils.deleteRecursively(file);
        } else if (document != null) {
            return document.delete();
        } else {
            return false;
        }
    }

    /**
     * File items use StorageUtils.deleteAllExcept; in the document case the result is true
     * whatever the individual deletes returned.
     */
    public boolean deleteChildrenExcept(String name) {
        if (file != null) {
            if (useBase) {
                return resolveBase().deleteChildrenExcept(name);
            }

            return StorageUtils.deleteAllExcept(file, name);
        } else if (document != null) {
            boolean encounteredException = false;

            for (DocumentFile df : document.listFiles()) {
                // encounteredException is set when a child with the kept name is found.
                if (!name.equals(df.getName())) {
                    df.delete();
                } else {
                    encounteredException = true;
                }
            }

            // Only delete the directory itself if no child was kept
            if (!encounteredException) {
                document.delete();
            }

            return true;
        } else {
            return false;
        }
    }

    /**
     * rename, delete, deleteRecursively, deleteChildrenExcept and the children from listFiles all
     * use this base once set.
     */
    public void setBase(Uri baseUri, String basePath) {
        this.baseUri = baseUri;
        useBase = true;
        this.basePath = basePath;
    }

    /**
     * Documents exist when the provider returns at least one row for their id, and a
     * SecurityException counts as existing; uri-only placeholders are checked through their
     * derived local path plus name.
     */
    public boolean exists() {
        if (file != null) {
            return file.exists();
        } else if (document != null) {
            ContentResolver resolver = context.getContentResolver();

            try {
                try (Cursor c = resolver.query(document.getUri(), new String[]{DocumentsContract.Document.COLUMN_DOCUMENT_ID}, null, null, null)) {
                    return (c != null && c.getCount() > 0);
                }
            } catch (SecurityException e) {
                return true;
            } catch (Exception e) {
                return false;
            }
        } else if (uri != null) {
            String path = getPathFromUri(uri);

            if (name != null) {
                path = path + File.separator + name;
            }

            return path != null && new File(path).exists();
        }

        return false;
    }

    /**
     * File items search with FileUtils.findFileByName and pass this item's context on. Document
     * items check childExists, find the child with SafUtils.findChild and wrap its URI again with
     * fromUri, so the result is typed as a file.
     */
    public StorageFile getChild(String name) {
        if (file != null) {
            if (FileUtils.findFileByName(file, name) != null) {
                StorageFile storageFile = new StorageFile(FileUtils.findFileByName(file, name));
                storageFile.context = context;
                return storageFile;
            } else {
                return null;
            }
        }

        if (childExists(context, document, name)) {
            StorageFile child = SafUtils.findChild(this, name);
            if (child != null) {
                return StorageFile.fromUri(context, child.getUri());
            }
        } else {
            return null;
        }

        return null;
    }

    /**
     * Documents and uri-only items give the path derived by getPathFromUri, which can be null.
     */
    public String getAbsolutePath() {
        if (file != null) {
            return file.getAbsolutePath();
        } else if (document != null) {
            return getPathOf(document);
        } else if (uri != null) {
            return getPathFromUri(uri);
        } else {
            return null;
        }
    }

    /**
     * Document and uri items are canonicalised through their derived path, falling back to its
     * absolute form; a File whose canonicalisation throws, or an item without a derivable path,
     * falls through to getAbsolutePath.
     */
    public String getCanonicalPath() {
        if (file != null) {
            try {
                return file.getCanonicalPath();
            } catch (IOException e) {
                Log2.debugTrace(e);
            }
        } else {
            String path = null;
            if (document != null) {
                path = getPathOf(document);
            } else if (uri != null) {
                path = getPathFromUri(uri);
            }

            if (path != null) {
                File file = new File(path);
                try {
                    return file.getCanonicalPath();
                } catch (Exception e) {
                    Log2.debugTrace(e);
                    return file.getAbsolutePath();
                }
            }
        }

        return getAbsolutePath();
    }

    /**
     * Non-directories give an empty list; otherwise children pass the filter and are sorted by
     * DirectoryFirstComparator.
     */
    public ArrayList<StorageFile> listSorted(StorageFile.EntryFilter filter) {
        if (!isDirectory()) {
            return new ArrayList<>(0);
        }

        ArrayList<StorageFile> result;
        if (file != null) {
            result = listFiles(filter);
        } else {
            result = listDocuments(filter);
        }

        //Directories first, then by name
        Collections.sort(result, new DirectoryFirstComparator());

        return result;
    }

    /**
     * Any failure, including an item with neither file nor document, is logged and gives null; the
     * caller closes the stream.
     */
    public InputStream openInputStream() {
        try {
            if (file != null) {
                return new FileInputStream(file);
            } else {
                return context.getContentResolver().openInputStream(document.getUri());
            }
        } catch (Exception e) {
            Log2.error(e);
        }

        return null;
    }

    /**
     * Returns the wrapped File, or a new File at the path derived from the document URI; null when
     * no path is derived.
     */
    public File getFile() {
        if (file != null) {
            return file;
        }

        String path = getPathOf(document);
        if (path != null) {
            return new File(path);
        }
        return null;
    }

    public String getName() {
        // The name is cached after the first call; mkdirs relies on name staying as it was set by
        // resolveUri.
        if (name == null) {
            if (file != null) {
                name = file.getName();
            } else if (document != null) {
                name = document.getName();
                // Providers can report no display name; the text after the last "/" of the decoded
                // URI path is used then.
                if (name == null) {
                    name = lastSegmentName(document.getUri());
                }
            } else if (uri != null) {
                name = lastSegmentName(uri);
            }
        }
        return name;
    }

    public OutputStream openOutputStream(boolean append) {
        try {
            if (file != null) {
                return new FileOutputStream(file, append);
            } else {
                ContentResolver resolver = context.getContentResolver();
                // "wa" appends and "wt" truncates then writes; this follows
                // ContentResolver.openOutputStream modes.
                String mode = append ? "wa" : "wt";

                return resolver.openOutputStream(document.getUri(), mode);
            }
        } catch (Exception e) {
            // Failures are logged at debug level and the method returns null.
            Log2.debugTrace(e);
        }

        return null;
    }

    /**
     * File items give a plain path and all others the parent's URI string, so the format depends
     * on the backing; finding the parent may create directories through resolveParent.
     */
    public String getParentPath() {
        if (file != null) {
            return file.getParent();
        }

        StorageFile parent = getParent();

        if (parent != null) {
            return parent.getUriString();
        }

        return null;
    }
}
