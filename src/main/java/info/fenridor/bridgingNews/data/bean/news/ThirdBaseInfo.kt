/*
 * Groups an Int icon, a ThirdName flag and five mutable non-null strings, none with defaults.
 */
package info.fenridor.bridgingNews.data.bean.news

import info.fenridor.bridgingNews.enum_.ThirdName

data class ThirdBaseInfo(
    var icon: Int,
    var thirdFlag: ThirdName,
    var thirdName: String,
    var account: String,
    var userId:String,
    var url:String,
    var extra:String
)
