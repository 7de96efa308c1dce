/*
 * Holds a name, an optional title, a url and a checked flag; toString prints the name, url and
 * title.
 */
package info.fenridor.bridgingNews.widget.videoplayer.bean

class SeatModel ( var name:String?,
                  var title:String?="",
                  var url:String?,
                  var ischeck:Boolean=false,) {

    override fun toString(): String {
        return "classname:" + name + "; url:" + url+" title:"+title
    }
}
