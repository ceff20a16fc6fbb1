package mobi.welrano.accelerator.tool.shareFile

// 用于标记文件缓冲到本地成功
class ShareFileCachedEvent
