/*
 * Picasso request handler that downloads a backend file, saves it at a local path and hands the
 * bytes to Picasso. buildUri packs the local path, file name and URL into a parse-scheme URI, and
 * load unpacks them. Both methods must agree on the path segment and on the name and url query
 * keys.
 */
package com.telrerix.image;

import android.net.Uri;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Request;
import com.squareup.picasso.RequestHandler;

import com.telrerix.internals.backend.BackendAdapter;
import com.parse.ParseException;
import com.parse.ParseFile;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Allows to create requests for {@link com.parse.ParseFile}
 */
public class ParseFileRequestHandler extends RequestHandler {
    private BackendAdapter backend;

    public ParseFileRequestHandler(BackendAdapter backend) {
        this.backend = backend;
    }

    /**
     * The local path becomes the URI path, and name and url become query parameters, each encoded
     * by Uri.Builder.
     */
    static Uri buildUri(String name, String url, String localFileName) {
        return new Uri.Builder().scheme("parse").appendPath(localFileName).appendQueryParameter("name", name)
                .appendQueryParameter("url", url).build();
    }

    @Override
    public boolean canHandleRequest(final Request request) {
        return true;
    }

    @Override
    public Result load(Request request, int networkPolicy) throws IOException {
        Uri uri = request.uri;
        String localFileName = uri.getPath();
        String name = uri.getQueryParameter("name");
        String url = uri.getQueryParameter("url");
        ParseFile parseFile = backend.createParseFile(name, url);
        try {
            byte[] data = parseFile.getData();
            File file = new File(localFileName);
            File folder = file.getParentFile();
            if (!folder.exists()) folder.mkdirs();

            FileOutputStream fileOutputStream = new FileOutputStream(file);
            fileOutputStream.write(data);
            fileOutputStream.close();

            ByteArrayInputStream stream = new ByteArrayInputStream(data);
            return new Result(stream, Picasso.LoadedFrom.MEMORY);

        } catch (ParseException e) {
            e.printStackTrace();
            return null;
        }
    }
}
