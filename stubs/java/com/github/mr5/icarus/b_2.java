// Replacement for the Icarus rich editor, under the name this app uses (com.github.mr5.icarus.b_2):
// written from this app's callers, not from the library. It renders an editable page in the given
// WebView with the loaded style sheets and scripts, and runs toolbar commands with the browser's
// own editing commands. The content is kept here as well: the page reports every change back, and
// setContent/insertHtml change it directly, so getContent answers even where no JS runs.
package com.github.mr5.icarus;

import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class b_2 {

    private static final String EDITOR_JS = "var box = document.getElementById('editor');"
            + "function sync() { icarus.onChange(box.innerHTML); }"
            + "box.addEventListener('input', sync);"
            + "var commands = {strikethrough: 'strikeThrough', alignLeft: 'justifyLeft', alignCenter: 'justifyCenter',"
            + " alignRight: 'justifyRight', ul: 'insertUnorderedList', ol: 'insertOrderedList', fontScale: 'fontSize'};"
            + "var editor = {toolbar: {execCommand: function (name, value) {"
            + " box.focus(); document.execCommand(commands[name] || name, false, value); sync(); }}};"
            + "function insertHtml(html) { var s = window.getSelection();"
            + " if (s.rangeCount && box.contains(s.anchorNode)) { document.execCommand('insertHTML', false, html); }"
            + " else { box.insertAdjacentHTML('beforeend', html); } sync(); }";

    private final WebView webView;
    private final com.github.mr5.icarus.b.a_2 options;
    private final List<String> styleSheets = new ArrayList<String>();
    private final List<String> scriptFiles = new ArrayList<String>();
    /** Scripts given before the first render: they run in the page on every render. */
    private final List<String> pageScripts = new ArrayList<String>();
    /** Scripts given after a render, waiting for the page to finish loading. */
    private final List<String> pendingScripts = new ArrayList<String>();
    private volatile String content = "";
    private boolean rendered;
    private boolean loaded;

    public static class Bridge {
        private final b_2 editor;

        Bridge(b_2 editor) {
            this.editor = editor;
        }

        @JavascriptInterface
        public void onChange(String html) {
            editor.content = html;
        }
    }

    public b_2(d toolbar, com.github.mr5.icarus.b.a_2 options, WebView webView) {
        this.options = options;
        this.webView = webView;
        webView.getSettings().setJavaScriptEnabled(true);
        webView.addJavascriptInterface(new Bridge(this), "icarus");
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                loaded = true;
                for (String js : pendingScripts) {
                    b_2.this.webView.evaluateJavascript(js, null);
                }
                pendingScripts.clear();
            }
        });
    }

    public void loadCSS(String url) {
        styleSheets.add(url);
    }

    public void loadJs(String url) {
        scriptFiles.add(url);
    }

    public void jsExec(String js) {
        if (!rendered) {
            pageScripts.add(js);
        } else if (loaded) {
            webView.evaluateJavascript(js, null);
        } else {
            pendingScripts.add(js);
        }
    }

    public void render() {
        rendered = true;
        loaded = false;
        StringBuilder page = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
                + "<meta name=\"viewport\" content=\"width=device-width\">");
        for (String url : styleSheets) {
            page.append("<link rel=\"stylesheet\" href=\"").append(url).append("\">");
        }
        for (String url : scriptFiles) {
            page.append("<script src=\"").append(url).append("\"></script>");
        }
        page.append("<style>#editor { outline: none; min-height: 100px; }"
                + " #editor:empty:before { content: attr(data-placeholder); color: #999; }</style></head><body>");
        page.append("<div id=\"editor\" contenteditable=\"true\" data-placeholder=\"")
                .append(options.getPlaceholder().replace("&", "&amp;").replace("\"", "&quot;").replace("<", "&lt;"))
                .append("\">").append(content).append("</div>");
        page.append("<script>").append(EDITOR_JS).append("</script>");
        // Each script in its own block, so one that fails leaves the others running.
        for (String js : pageScripts) {
            page.append("<script>").append(js).append("</script>");
        }
        page.append("</body></html>");
        webView.loadDataWithBaseURL("file:///android_asset/", page.toString(), "text/html", "UTF-8", null);
    }

    public void setContent(String html) {
        content = html == null ? "" : html;
        if (rendered) {
            render();
        }
    }

    /** Inserts at the caret in a loaded page; otherwise appends to the content. */
    public void insertHtml(String html) {
        content = content + html;
        if (loaded) {
            webView.evaluateJavascript("insertHtml(" + JSONObject.quote(html) + ")", null);
        } else if (rendered) {
            render();
        }
    }

    /** Hands the current content to the callback as {"content": html}. */
    public void getContent(a_2 callback) {
        JSONObject params = new JSONObject();
        try {
            params.put("content", content);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        callback.run(params.toString());
    }
}
