package info.fenridor.bridgingNews.data.bean.service

/**
 * 机器人回复多类型数据
 */
data class QueAnsInfoList(
    var appInfoId: String? = "",
    var text: String? = "",
    var uuid: String? = "",
    var chatDetailId: String? = null,
    var queAnsInfoList: List<QueAnsInfo>? = ArrayList(),
    var qaUuid: String? = "",
    var chatDetailType: String? = "",
){

}
