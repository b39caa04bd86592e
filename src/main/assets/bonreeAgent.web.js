/*
 * Stand-in for the monitoring SDK's web agent (the agent script is outside code that can't be had).
 * WebViewJsInjector runs it in a page, followed by BonreeClient.BonreeStart({...}) with the start
 * parameters. It reports through the SDK's JS bridge (window.rennoriaBridge.dispatch(message, webviewID),
 * message {"type": .., "data": ..}): the page's performance timing once the page has loaded, its
 * script errors, and the action, user change and error events a page sends with BonreeClient.action,
 * BonreeClient.setUser and BonreeClient.error.
 */
(function () {
    if (window.BonreeClient) {
        return;
    }
    var start = null;

    function post(type, data) {
        if (start && window.rennoriaBridge) {
            window.rennoriaBridge.dispatch(JSON.stringify({type: type, data: data}), start.webviewID);
        }
    }

    function batch(type, value) {
        var data = {};
        data[type] = [{k: type, ent: Date.now(), v: value}];
        post(type, data);
    }

    function performance() {
        var t = window.performance && window.performance.timing;
        if (!t) {
            return;
        }
        var ns = t.navigationStart;
        function at(v) {
            return v > 0 ? v - ns : 0;
        }
        post("pageperformance", {
            url: location.href, pvid: String(ns), ns: ns, fs: at(t.fetchStart),
            dls: at(t.domainLookupStart), dle: at(t.domainLookupEnd), cs: at(t.connectStart), ce: at(t.connectEnd),
            scs: at(t.secureConnectionStart), reqs: at(t.requestStart), rsps: at(t.responseStart),
            rspe: at(t.responseEnd), dl: at(t.domLoading), di: at(t.domInteractive),
            dcles: at(t.domContentLoadedEventStart), dclee: at(t.domContentLoadedEventEnd),
            dc: at(t.domComplete), les: at(t.loadEventStart), lee: at(t.loadEventEnd),
            ues: at(t.unloadEventStart), uee: at(t.unloadEventEnd), rds: at(t.redirectStart), rde: at(t.redirectEnd)
        });
    }

    window.BonreeClient = {
        BonreeStart: function (params) {
            start = params;
            if (document.readyState === "complete") {
                performance();
            } else {
                window.addEventListener("load", performance);
            }
        },
        action: function (name, info) {
            batch("action", {t: 1, n: name, i: info || "", vn: location.href});
        },
        setUser: function (userId, info) {
            batch("userchange", {ui: userId, c: 1, i: info || {}});
        },
        error: function (message, file, line, col, stack) {
            batch("jserror", {msg: message, file: file, line: line, col: col, stack: stack, url: location.href});
        }
    };
    window.addEventListener("error", function (e) {
        BonreeClient.error(e.message, e.filename, e.lineno, e.colno, e.error && e.error.stack);
    });
})();
