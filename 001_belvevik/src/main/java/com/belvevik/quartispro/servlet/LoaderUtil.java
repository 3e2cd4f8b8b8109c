/*
 * Sends a file named by the request's path parameter as the response body. The path is resolved in
 * one of four ways: a file URL or plain path when protocol is file, a UNC path, a Windows drive
 * path, or a path relative to the application folder. The resolved file must then lie under the
 * application folder's canonical path. Any exception, including a missing or refused file, is
 * logged and answered with status 500.
 */
package com.belvevik.quartispro.servlet;

import com.belvevik.quartispro.common.Application;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.OutputStream;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class LoaderUtil {

    private static final Logger logger = Logger.getLogger(LoaderUtil.class.getName());

    /**
     * Sends the file named by the request's path parameter.
     *
     * @param request servlet request
     * @param response servlet response
     * @param context Servletcontext
     * @throws ServletException if a servlet-specific error occurs
     * @throws IOException if an I/O error occurs
     */
    public static void processRequest(HttpServletRequest request, HttpServletResponse response, ServletContext context)
            throws ServletException, IOException {

        try {
            String path = request.getParameter("path");
            String protocol = request.getParameter("protocol");
            logger.log(Level.FINE, "path=" + path + " protocol=" + protocol);

            if (path != null) {

                // Drops a trailing version query, so a/b.js?version=3 becomes a/b.js.
                if (path.contains("?version=")) {
                    String[] splittedPath = path.split("\\?version=");
                    path = splittedPath[0];
                }

                File file = null;

                if (protocol != null && protocol.equals("file")) {
                    logger.log(Level.FINE, "In gestion PROTOCL FILE (file://)");
                    if (path.startsWith("file:///")) {
                        path = path.substring(8);
                    } else if (path.startsWith("file://")) {
                        path = path.substring(7);
                    }

                    logger.log(Level.FINE, "pathSubstringued=" + path);
                    file = new File(path);
                    if (!file.exists()) {
                        logger.log(Level.INFO, "Fichier Inexisant (path=" + file.getPath() + " absolutePath=" + file.getAbsolutePath() + ")");
                        throw new FileNotFoundException(file.getAbsolutePath());
                    }
                } else if (path.startsWith("\\\\")) {
                    // A path that begins with two backslashes is taken as a UNC path as it stands.
                    file = new File(path);
                } else if (path.length() > 3 && path.substring(1, 3).contentEquals(":\\")) {
                    // Characters 1 and 2 being :\ mark an absolute Windows path such as C:\data,
                    // and the length check means at least four characters are needed.
                    file = new File(path);
                } else {
                    Application application = Application.getInstance();
                    file = application.getApplicationFile(path);
                }

                // Only files under the application folder are sent, whatever form the path takes.
                String applicationDir = Application.getInstance().getApplicationDir().getCanonicalPath() + File.separator;
                // Canonical paths resolve .. segments and symbolic links, and the trailing
                // separator stops a sibling folder whose name merely starts with the application
                // folder's name from passing.
                if (!file.getCanonicalPath().startsWith(applicationDir)) {
                    throw new FileNotFoundException(file.getAbsolutePath());
                }

                OutputStream out = response.getOutputStream();
                String mime = context.getMimeType(file.getName());

                if (mime != null) {
                    // Non-image types get a UTF-8 charset, so text/html becomes text/html;
                    // charset=UTF-8, while image/png is left bare.
                    response.setContentType(mime + (mime.startsWith("image") ? "" : "; charset=UTF-8"));
                } else {
                    response.setContentType("application/octet-stream");
                }

                response.setContentLength((int) file.length());

                try (FileInputStream in = new FileInputStream(file)) {
                    byte[] buf = new byte[1024];
                    int count = 0;
                    // read returns -1 at end of file, and a zero count writes nothing.
                    while ((count = in.read(buf)) >= 0) {
                        out.write(buf, 0, count);

                    }
                    out.close();
                }

            } else {
                // A missing path parameter is answered with 400 and an empty body.
                response.setStatus(HttpServletResponse.SC_BAD_REQUEST);
            }
        } catch (Exception ex) {
            logger.log(Level.SEVERE, "An exception occured when loading file.", ex);
            // Once bytes have been written and the response is committed, this status no longer
            // reaches the client.
            response.setStatus(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
        }
    }
}
