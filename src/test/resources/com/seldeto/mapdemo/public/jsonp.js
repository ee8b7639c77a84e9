// A JSONP answer: calls the callback that the request's URL names with a string.
(function() {
  var scripts = document.getElementsByTagName("script");
  for (var i = scripts.length - 1; i >= 0; i--) {
    var callback = /jsonp\.js\?callback=([^&]*)/.exec(scripts[i].src);
    if (callback)
      return eval(decodeURIComponent(callback[1]))("hello by JSONP");
  }
})();
