/*
 * Holds an integer id, a name and a title URL, all set by its only constructor.
 */
package info.fenridor.bridgingNews.data.bean.city

class ClassifyBean {
    var id = 0
    var name: String
    var titleUrl: String

    constructor(id: Int, name: String, titleUrl: String) {
        this.id = id
        this.name = name
        this.titleUrl = titleUrl
    }
}
