/*
 * Answers data-point queries with JPA Specifications on TerminalDataPointRepository. The DTO is
 * first copied into a TerminalDataPoint probe whose non-null fields become equality filters and
 * whose eventTime becomes an upper bound. The latest-per-device method builds one probe per device
 * and reuses findTerminalDataPoint, which runs a single-row query. Device selection goes through
 * TerminalEventESServiceImpl.resourceIds, so a list beats a single id and neither means no device
 * filter.
 */
package com.ai.bss.terminal.event.service.impl;

import com.ai.bss.infrastructure.protocol.PageInfo;
import com.ai.bss.infrastructure.protocol.ResponseResult;
import com.ai.bss.terminal.event.dto.TerminalDataPointDto;
import com.ai.bss.terminal.event.model.TerminalDataPoint;
import com.ai.bss.terminal.event.repository.TerminalDataPointRepository;
import com.ai.bss.terminal.event.service.TerminalEventParseESService;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;

import javax.persistence.criteria.Predicate;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageRequest;
import org.springframework.data.domain.Sort;
import org.springframework.data.jpa.domain.Specification;
import org.springframework.stereotype.Service;
import org.springframework.util.StringUtils;

/**
 * 数据点查询（原ES存储，现查询MariaDB）
 */
@Service
public class TerminalEventParseESServiceImpl implements TerminalEventParseESService {

    /**
     * dataPointId breaks ties between equal times, keeping page order stable.
     */
    private static final Sort NEWEST_FIRST = Sort.by(Sort.Direction.DESC, "eventTime", "dataPointId");

    @Autowired
    TerminalDataPointRepository terminalDataPointRepository;

    @Override
    public ResponseResult findTerminalEventDataParse(TerminalDataPointDto terminalDataPointDto, PageInfo pageInfo) {
        Page<TerminalDataPoint> dataPoints = terminalDataPointRepository.findAll(
                matching(TerminalEventESServiceImpl.resourceIds(terminalDataPointDto.getResourceIdList(), terminalDataPointDto.getResourceId()), toDataPoint(terminalDataPointDto, null)),
                PageRequest.of(pageInfo.getPageNumber(), pageInfo.getPageSize(), NEWEST_FIRST));
        pageInfo.setTotalNumber(dataPoints.getTotalElements());
        return ResponseResult.sucess(dataPoints.getTotalElements(), dataPoints.getContent());
    }

    @Override
    public JSONArray findTerminalEventDataParseInResourceIdsLastData(TerminalDataPointDto terminalDataPointDto) {
        JSONArray lastDataPoints = new JSONArray();
        // When neither ids nor a list are given, nothing is queried and the array is empty.
        for (String resourceId : TerminalEventESServiceImpl.resourceIds(terminalDataPointDto.getResourceIdList(), terminalDataPointDto.getResourceId())) {
            // Each probe carries the device id, which findTerminalDataPoint turns back into a
            // one-element device filter.
            TerminalDataPoint newest = findTerminalDataPoint(toDataPoint(terminalDataPointDto, resourceId));
            if (newest != null) {
                lastDataPoints.add(JSON.toJSON(newest));
            }
        }
        return lastDataPoints;
    }

    @Override
    public TerminalDataPoint findTerminalDataPoint(TerminalDataPoint terminalDataPoint) {
        Page<TerminalDataPoint> newest = terminalDataPointRepository.findAll(
                matching(TerminalEventESServiceImpl.resourceIds(null, terminalDataPoint.getResourceId()), terminalDataPoint),
                PageRequest.of(0, 1, NEWEST_FIRST));
        // Null signals that nothing matched.
        return newest.hasContent() ? newest.getContent().get(0) : null;
    }

    private TerminalDataPoint toDataPoint(TerminalDataPointDto terminalDataPointDto, String resourceId) {
        TerminalDataPoint terminalDataPoint = new TerminalDataPoint();
        // The argument replaces any resourceId in the DTO; callers pass null when devices are
        // filtered separately.
        terminalDataPoint.setResourceId(resourceId);
        terminalDataPoint.setResourceSpecId(terminalDataPointDto.getResourceSpecId());
        terminalDataPoint.setEventSpecId(terminalDataPointDto.getEventSpecId());
        terminalDataPoint.setMessageTypeId(terminalDataPointDto.getMessageTypeId());
        if (terminalDataPointDto.getEventTime() != null) {
            // The Long is a millisecond count, so for example 1500 becomes a Timestamp 1.5 seconds
            // after the epoch.
            terminalDataPoint.setEventTime(new Timestamp(terminalDataPointDto.getEventTime()));
        }
        return terminalDataPoint;
    }

    /**
     * 设备在resourceIds中（为空时不限），其余给出的字段相等，时间不晚于eventTime
     */
    private Specification<TerminalDataPoint> matching(List<String> resourceIds, TerminalDataPoint terminalDataPoint) {
        return (root, query, criteriaBuilder) -> {
            List<Predicate> predicates = new ArrayList<>();
            // Each condition is added only when its value is present. With resourceSpecId 5 and
            // eventTime T given, the query is resourceSpecId = 5 and eventTime <= T.
            if (!resourceIds.isEmpty()) {
                predicates.add(root.get("resourceId").in(resourceIds));
            }
            if (terminalDataPoint.getResourceSpecId() != null) {
                predicates.add(criteriaBuilder.equal(root.get("resourceSpecId"), terminalDataPoint.getResourceSpecId()));
            }
            if (terminalDataPoint.getEventSpecId() != null) {
                predicates.add(criteriaBuilder.equal(root.get("eventSpecId"), terminalDataPoint.getEventSpecId()));
            }
            if (!StringUtils.isEmpty(terminalDataPoint.getMessageTypeId())) {
                predicates.add(criteriaBuilder.equal(root.get("messageTypeId"), terminalDataPoint.getMessageTypeId()));
            }
            if (terminalDataPoint.getEventTime() != null) {
                // The bound is inclusive, so a point stamped exactly at eventTime still matches.
                predicates.add(criteriaBuilder.lessThanOrEqualTo(root.get("eventTime"), terminalDataPoint.getEventTime()));
            }
            return criteriaBuilder.and(predicates.toArray(new Predicate[0]));
        };
    }
}
