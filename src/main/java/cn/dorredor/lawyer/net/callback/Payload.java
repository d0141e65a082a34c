package cn.dorredor.lawyer.net.callback;

/**
 * 数据 接口
 * 
 */
public interface Payload {

}
