package com.pelletia.parammain;

/**
 * <p>
 * Title: 参数项编码管理器接口
 * </p>
 * <p>
 * Description: 参数项编码管理器接口用来设定指定参数的编码，可以根据设计实现不同
 * 的规则，典型的有在同级参数范围内递增、控制或者为空等等，由参数类型指定对应的编码管理器
 * </p>
 */

public interface CodeManager {
    /**
     * <p>
     * 由传入的参数最终决定其代码值
     * </p>
     * 
     * @param param
     *            Param
     * @param length
     *            代码的标准长度
     * @throws ParamException
     * @return String
     */
    public String getCode(Param param, int length) throws ParamException;
}
