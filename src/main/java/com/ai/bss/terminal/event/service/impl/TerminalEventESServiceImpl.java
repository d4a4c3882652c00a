/*
 * Answers event queries by turning a TerminalEventDto into a JPA Specification on
 * TerminalEventRepository. The paged query runs once for all selected devices. The
 * latest-per-device query runs one single-row query per device. resourceIds and NEWEST_FIRST are
 * package-visible and shared with the other event services, so changing them changes those
 * services too.
 */
package com.ai.bss.terminal.event.service.impl;

import com.ai.abc.util.datatype.TimestampUtils;
import com.ai.bss.infrastructure.protocol.PageInfo;
import com.ai.bss.infrastructure.protocol.ResponseResult;
import com.ai.bss.terminal.event.model.TerminalEvent;
import com.ai.bss.terminal.event.model.TerminalEventDto;
import com.ai.bss.terminal.event.repository.TerminalEventRepository;
import com.ai.bss.terminal.event.service.TerminalEventESService;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.persistence.criteria.Predicate;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageRequest;
import org.springframework.data.domain.Sort;
import org.springframework.data.jpa.domain.Specification;
import org.springframework.stereotype.Service;
import org.springframework.util.CollectionUtils;
import org.springframework.util.StringUtils;

/**
 * 事件查询（原ES存储，现查询MariaDB）
 */
@Service
public class TerminalEventESServiceImpl implements TerminalEventESService {

    /**
     * eventId breaks ties between events with the same time, so rows sharing a timestamp keep a
     * fixed order across pages.
     */
    static final Sort NEWEST_FIRST = Sort.by(Sort.Direction.DESC, "eventTime", "eventId");

    @Autowired
    TerminalEventRepository terminalEventRepository;

    @Override
    public ResponseResult findTerminalEvent(TerminalEventDto terminalEventDto, PageInfo pageInfo) {
        return findTerminalEventES(terminalEventDto, pageInfo);
    }

    @Override
    public ResponseResult findTerminalEventES(TerminalEventDto terminalEventDto, PageInfo pageInfo) {
        // The total goes both into the caller's PageInfo and into the response.
        Page<TerminalEvent> events = terminalEventRepository.findAll(matching(terminalEventDto, resourceIds(terminalEventDto.getResourceIdList(), terminalEventDto.getResourceId())),
                PageRequest.of(pageInfo.getPageNumber(), pageInfo.getPageSize(), NEWEST_FIRST));
        pageInfo.setTotalNumber(events.getTotalElements());
        return ResponseResult.sucess(events.getTotalElements(), events.getContent());
    }

    @Override
    public JSONArray findTerminalEventESInResourceIdsLastData(TerminalEventDto terminalEventDto) {
        JSONArray lastEvents = new JSONArray();
        // One query per device. When neither a list nor an id is given, the loop is empty and the
        // result is an empty array rather than a search over all devices.
        for (String resourceId : resourceIds(terminalEventDto.getResourceIdList(), terminalEventDto.getResourceId())) {
            Page<TerminalEvent> newest = terminalEventRepository.findAll(
                    matching(terminalEventDto, Collections.singletonList(resourceId)), PageRequest.of(0, 1, NEWEST_FIRST));
            if (newest.hasContent()) {
                lastEvents.add(JSON.toJSON(newest.getContent().get(0)));
            }
        }
        return lastEvents;
    }

    /**
     * 查询的设备：给出的设备ID列表，没有时为给出的单个设备ID，都没有时为空（不限）
     */
    static List<String> resourceIds(List<String> resourceIdList, String resourceId) {
        // A non-empty list wins. For example, list [a, b] plus id c queries only a and b.
        if (!CollectionUtils.isEmpty(resourceIdList)) {
            return resourceIdList;
        }
        // StringUtils.isEmpty is true for null and "", so both yield the empty list, which
        // matching reads as no device filter.
        return StringUtils.isEmpty(resourceId) ? Collections.emptyList() : Collections.singletonList(resourceId);
    }

    private Specification<TerminalEvent> matching(TerminalEventDto terminalEventDto, List<String> resourceIds) {
        return (root, query, criteriaBuilder) -> {
            List<Predicate> predicates = new ArrayList<>();
            // An empty list adds no predicate instead of an empty IN clause, so the query spans
            // all devices.
            if (!resourceIds.isEmpty()) {
                predicates.add(root.get("resourceId").in(resourceIds));
            }
            if (!StringUtils.isEmpty(terminalEventDto.getMessageTypeId())) {
                predicates.add(criteriaBuilder.equal(root.get("messageTypeId"), terminalEventDto.getMessageTypeId()));
            }
            if (!StringUtils.isEmpty(terminalEventDto.getMessageTopic())) {
                predicates.add(criteriaBuilder.equal(root.get("messageTopic"), terminalEventDto.getMessageTopic()));
            }
            // Both time bounds are inclusive. They are parsed from text by TimestampUtils each
            // time the Specification is applied.
            if (!StringUtils.isEmpty(terminalEventDto.getStartTime())) {
                predicates.add(criteriaBuilder.greaterThanOrEqualTo(root.get("eventTime"),
                        TimestampUtils.dateTimeStringToTimestamp(terminalEventDto.getStartTime())));
            }
            if (!StringUtils.isEmpty(terminalEventDto.getEndTime())) {
                predicates.add(criteriaBuilder.lessThanOrEqualTo(root.get("eventTime"),
                        TimestampUtils.dateTimeStringToTimestamp(terminalEventDto.getEndTime())));
            }
            // With no predicates, the conjunction is always true and every event matches.
            return criteriaBuilder.and(predicates.toArray(new Predicate[0]));
        };
    }
}
