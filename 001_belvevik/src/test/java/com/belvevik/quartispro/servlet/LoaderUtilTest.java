/*
 * Calls LoaderUtil.processRequest with servlet objects built from dynamic proxies. The request
 * answers only getParameter("path"). The response records each call in the response map and hands
 * out an output stream that copies bytes into body. The context returns text/css for names ending
 * in .css. The tests check a served file's content type, length and bytes, and the status set for
 * a missing path or file.
 */
package com.belvevik.quartispro.servlet;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.belvevik.quartispro.common.Application;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.ServletContext;
import javax.servlet.ServletOutputStream;
import javax.servlet.WriteListener;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class LoaderUtilTest {

    @TempDir
    File dir;

    /** What processRequest did to the response: its status, headers and body. */
    final Map<String, Object> response = new HashMap<>();
    /**
     * Collects every byte written through the response's output stream.
     */
    final ByteArrayOutputStream body = new ByteArrayOutputStream();

    void process(String path) throws Exception {
        Application.newInstance(dir.getPath());
        HttpServletRequest request = (HttpServletRequest) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {HttpServletRequest.class},
                (proxy, method, args) -> method.getName().equals("getParameter") && args[0].equals("path") ? path : null);
        ServletOutputStream out = new ServletOutputStream() {
            public boolean isReady() { return true; }
            public void setWriteListener(WriteListener writeListener) { }
            public void write(int b) { body.write(b); }
        };
        HttpServletResponse httpResponse = (HttpServletResponse) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {HttpServletResponse.class},
                (proxy, method, args) -> {
                    if (method.getName().equals("getOutputStream")) {
                        return out;
                    }
                    // Keyed by method name with the first argument, or null when the method has
                    // none; a later call of the same method overwrites the earlier value.
                    response.put(method.getName(), args == null ? null : args[0]);
                    return null;
                });
        ServletContext context = (ServletContext) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {ServletContext.class},
                (proxy, method, args) -> ((String) args[0]).endsWith(".css") ? "text/css" : null);
        LoaderUtil.processRequest(request, httpResponse, context);
    }

    @Test
    void aFileFoundThroughApplicationIsSentWithItsTypeAndLength() throws Exception {
        File css = new File(dir, "Standard/consoles/css/a.css");
        css.getParentFile().mkdirs();
        Files.writeString(css.toPath(), "body{}");

        // The file is found even though the path carries a query, and it is served from the
        // Standard overlay.
        process("consoles/css/a.css?version=3");

        assertEquals("text/css; charset=UTF-8", response.get("setContentType"));
        // 6 is the byte length of body{}.
        assertEquals(6, response.get("setContentLength"));
        assertEquals("body{}", body.toString());
    }

    @Test
    void noPathGives400AndAMissingFile500() throws Exception {
        // Both calls share response, so the second setStatus replaces the first.
        process(null);
        assertEquals(HttpServletResponse.SC_BAD_REQUEST, response.get("setStatus"));

        process("consoles/css/missing.css");
        assertEquals(HttpServletResponse.SC_INTERNAL_SERVER_ERROR, response.get("setStatus"));
    }
}
