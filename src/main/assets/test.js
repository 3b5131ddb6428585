// Loaded into the note editor: gives the editor's inline scripts the $(fn) ready call they use.
window.$ = window.$ || function (fn) {
    if (document.readyState !== "loading") {
        fn();
    } else {
        document.addEventListener("DOMContentLoaded", fn);
    }
};
