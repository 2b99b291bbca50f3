package com.lc.ibps.org.auth.repository;

import com.lc.ibps.org.auth.persistence.entity.ResourcesPo;

import java.util.List;

/**
 * 平台资源仓库的替身（stub），由 com.lc.ibps.stubs.StubData 实现。
 */
public interface ResourcesRepository {

	List<ResourcesPo> findByUrl(String url);
}
