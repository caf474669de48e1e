/*
 * Accumulates request parameters in insertion order; build returns a fresh list each time, so
 * adding after a build doesn't change lists already returned, though the Param objects are shared.
 */
package cn.com.valvivan.base;

import cn.com.valvivan.beans.Param;

import java.util.ArrayList;
import java.util.List;

/**
 * 请求参数构造
 */
public class ParamBuild {
    private List<Param> params = new ArrayList<Param>();

    public ParamBuild add(String name, String value) {
        params.add(new Param(name, value));
        return this;
    }

    public ParamBuild add(Param param) {
        params.add(param);
        return this;
    }

    public List<Param> build() {
        return new ArrayList<Param>(params);
    }
}
