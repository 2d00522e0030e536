package com.ucweb.db.xlib;

/**
 * 产品常量列表
 */
public class Constants {

	/**
	 * sdk未初始化
	 */
	public static final int SDK_NO_INIT = 0;

	/**
	 * sdk已初始化
	 */
	public static final int SDK_INIT_SUCCESS = 1;

	/**
	 * 结果成功
	 */
	public static final int SUCCESS = 0;

	/**
	 * 结果失败
	 */
	public static final int FAIL = -2;

	/**
	 * 结果错误
	 */
	public static final int ERROR = -3;

	/**
	 * 确认弹窗模式--带确定和取消按钮的确认弹窗
	 */
	public static final int CONFIRM_DIALOG_TYPE_OK_CANCEL = 1;

	/**
	 * 确认弹窗模式--只有一个确定按钮的弹窗
	 */
	public static final int CONFIRM_DIALOG_TYPE_OK = 2;

	/**
	 * sdk兼容包匹配-游戏标识
	 */
	public static final String CS_PLATFORM_PREFIX = "android_";
	/**
	 * xlib版本
	 */
	public static final String APP_XLIB_VERSION = "1.0.0";

	// ==========发包参数设置===============================

	/**
	 * 检查更新的url
	 */
	public static String UPDATE_REQUEST_URL = "v2/servlet/UpdateCheck?platform=%1$s&app_v=%2$s&mobile=%3$s&lib_v=%4$s&marked=%5$s&cpu=%6$s";

	/**
	 * 当前的exversion JSON 文件名称
	 */
	public static String EX_JSON_FILE_NAME = "ExtendAssets.json";

	/**
	 * sd卡文件夹名称(谨慎修改)
	 */
	public static final String GAME_DOC_DIR = "GAME_DOC_NAME";

	/**
	 * 日志文件夹名称(谨慎修改)
	 */
	public static final String LOG_DIR_NAME = "LOG_DIR_NAME";

	/**
	 * sd卡日志文件名(谨慎修改)
	 */
	public static final String LOG_FILE_NAME = "LOG_FILE_NAME";

	/**
	 * sd卡日志压缩包名称
	 */
	public static final String LOG_ZIP_NAME = "LOG_ZIP_NAME";

	/**
	 * 上报内容文件名
	 */
	public static final String REPORT_CONTENT = "REPORT_CONTENT";

	/**
	 * 上传日志的服务器地址
	 */
	public static final String UPLOAD_LOG_FILE_URL = "UPLOAD_LOG_FILE_URL"; 

	/**
	 * 启动客户端时间戳前缀
	 */
	public static String FILE_NAME_START_CLIENT_TIME = "sct";

	/**
	 * 崩溃客户端时间戳前缀
	 */
	public static String FILE_NAME_CRASH_CLIENT_TIME = "cct";

	/**
	 * 客户端存活时间戳前缀
	 */
	public static String FILE_NAME_CLIENT_ALIVE_TIME = "cat";

	/**
	 * 保存的SO LIB标识符
	 */
	public static final String DB_SO_VERSION = "DB_SO_VERSION";

	/**
	 * 移动平台渠道标识
	 */
	public static final String OS = "os";

	/**
	 * 移动平台渠道标识
	 */
	public static final String OS_FLAG = "2";

	// ==========预留中文部分===============================
	/**
	 * 点击替代操作
	 */
	public static String DIALOG_BTN_ESC = "暂且别过";

	/**
	 * 点击继续操作-重新尝试
	 */
	public static String DIALOG_BTN_RETRY = "重新尝试";

	/**
	 * 点击继续操作-马上获取
	 */
	public static String DIALOG_BTN_GET_NOW = "马上获取";

	/**
	 * 提示框标题
	 */
	public static String DIALOG_TITLE = "提示";

	/**
	 * 弹窗确认文字
	 */
	public static String YES_BTN = "确定";

	/**
	 * 弹窗取消文字
	 */
	public static String CANCEL_BTN = "取消";

	/**
	 * 初始化-正在读取版本
	 */
	public static String INITING = "正在读取版本信息";

	/**
	 * 初始化-初次运行资源拷贝中
	 */
	public static String INIT_INT_FIRST_START_COPY = "首次运行资源拷贝中（此过程不消耗流量）";

	/**
	 * 初始化-初次运行错误请重启
	 */
	public static String INIT_ERROR = "初始化失败请重启游戏！";

	/**
	 * 初始化-正在重试
	 */
	public static String INIT_ERROR_RETRY = "初始化失败（+%1$s次），正在重新尝试。请稍后...";

	/**
	 * 初始化-OBB文件下载中
	 */
	public static String INIT_OBB_DOWNLOADING = "OBB文件下载中...";

	/**
	 * 初始化-OBB文件下载失败
	 */
	public static String INIT_OBB_DOWNLOAD_FAILED = "OBB文件下载失败，请检查网络或者SD卡内存空间";

	/**
	 * 初始化-发现OBB文件，需下载
	 */
	public static String INIT_OBB_NEED_DOWNLOAD = "发现OBB文件，需下载：%1$s M";

	/**
	 * 初始化-空间不足
	 */
	public static String INIT_NEED_MORE_SPACE = "存储设备空间不足（SD卡内存不足，请在SD卡中为游戏预留足够的资源空间。）本次安装大约还需要%1$s M磁盘空间！";

	/**
	 * 初始化-启动client出错
	 */
	public static String INIT_STARTC_CLIENT_ERROR = "文件保存失败，请添加文件读取权限或者重启您的手机。(错误码：%1$s)";

	/**
	 * 点击返回时确认弹窗
	 */
	public static String ESC_INIT_ACTIVITY = "是否退出游戏?";

	/**
	 * 健康游戏忠告
	 */
	public static String HEALTH_TIPS = "抵制不良游戏 拒绝盗版游戏 注意自我保护 谨防上当受骗 适度游戏益脑 沉迷游戏伤身 合理安排时间 享受健康生活";

	/**
	 * 更新-获取更新信息
	 */
	public static String UPDATE_INT_MSG = "正在获取更新信息...";

	/**
	 * 更新-获取文件校验值
	 */
	public static String GET_MD5_ING = "正在校验资源文件......";

	/**
	 * 更新-获取文件校验值失败
	 */
	public static String GET_MD5_FAIL = "文件校验失败，请重新下载。";

	/**
	 * 更新-获取文件校验值成功
	 */
	public static String GET_MD5_SUCCESS = "文件校验成功，正在安装......";

	/**
	 * 更新-下载进度
	 */
	public static String DOWNLOAD_ING = "正在下载......";

	/**
	 * 更新-下载当前下载MB数
	 */
	public static String NET_DOWNLOAD_DOWNLOADED_SIZE = "已下载：%1$s";

	/**
	 * 更新-获取更新信息失败
	 */
	public static String UPDATE_REQUEST_ERROR = "网络开小差了，获取更新信息失败，请检测您的网络状态。(错误码：%1$s)";

	/**
	 * 更新-发现新版本，需及时更新
	 */
	public static String UPDATE_FOUND_SHOW_MSG = "发现游戏新版本补丁\n需下载：%1$s";

	/**
	 * 更新-发现新版本，需及时更新-续
	 */
	public static String UPDATE_FOUND_SHOW_MSG_CONTINU = "\n已下载：%1$s";

	/**
	 * 更新-发现新版本，需及时更新-建议wifi
	 */
	public static String UPDATE_FOUND_SHOW_MSG_NO_WIFI = "发现游戏新版本补丁\n需下载：%1$s\n为避免过度流量消耗，建议在wifi环境下进行下载";

	/**
	 * 更新-当前资源版本
	 */
	public static String VERSION_MSG_LOCAL = "当前版本：%1$s\n当前资源：%2$s";

	/**
	 * 更新-最新资源版本
	 */
	public static String VERSION_MSG_NEW = "最新版本：%1$s\n最新资源：%2$s";

	/**
	 * 更新-后台下载
	 */
	public static String DOWNLOAD_AT_BACKGROUND_BTN = "后台下载";
	/**
	 * 更新-后台下载提示
	 */
	public static String DOWNLOAD_AT_BACKGROUND_MSG = "当前有下载任务在进行中，是否在后台下载？";

	/**
	 * 安装错误-依赖库解压错误
	 */
	public static String INSTALL_ERROR_LIB = "库文件解压失败";

	/**
	 * 安装错误-依赖库安装错误
	 */
	public static String INSTALL_ERROR_LIB_INSTALL = "库文件安装失败";

	/**
	 * 安装错误-资源安装错误
	 */
	public static String INSTALL_ERROR_RES = "资源部署失败(请检查SD卡内存是否足够？如果多次都失败了，请清除游戏“清除数据”或缓存。)";

	/**
	 * 安装错误-解压成功，开启游戏
	 */
	public static String INSTALL_SUCCESS = "游戏世界,即刻开启......";

	/**
	 * SDK-提示框标题
	 */
	public static String SDK_DIALOG_TITLE = "温馨提示";

	/**
	 * SDK-初始化失败是否重试
	 */
	public static String SDK_INIT_FAILED = "初始化失败，是否重试?";

	/**
	 * SDK-弹窗确认文字
	 */
	public static String SDK_RETRY = "重试";

	/**
	 * 下载失败-未知错误
	 */
	public static String NET_DOWNLOAD_ERROR_CODE_UNKONW = "下载失败，请检查网络后重试。";

	/**
	 * 下载失败-网络中断
	 */
	public static String NET_DOWNLOAD_ERROR_CODE_BREAK = "网络中断，下载失败，请检查网络后重试。";
}
