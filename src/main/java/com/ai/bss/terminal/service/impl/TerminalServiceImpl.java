/*
 * Implements device management over TerminalRepository. Creation checks that the resource id is
 * unused, sets the creation time and the offline and inactive states, and fills a missing secret
 * from findResourceSecret, which also supplies fresh ids to callers. The IMEI and serial checks
 * let a device keep its own values by excluding its resource id. Both listing methods share the
 * Specification built by matching and sort newest first, with or without paging.
 */
package com.ai.bss.terminal.service.impl;

import com.ai.abc.exception.BaseException;
import com.ai.bss.infrastructure.constant.ExceptionMsgConsts;
import com.ai.bss.infrastructure.protocol.PageInfo;
import com.ai.bss.infrastructure.util.CheckParamsUtils;
import com.ai.bss.terminal.constant.TerminalConsts;
import com.ai.bss.terminal.dto.TerminalDto;
import com.ai.bss.terminal.model.ResourceSecret;
import com.ai.bss.terminal.model.Terminal;
import com.ai.bss.terminal.repository.TerminalRepository;
import com.ai.bss.terminal.service.TerminalService;

import java.security.SecureRandom;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import javax.persistence.criteria.Predicate;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageRequest;
import org.springframework.data.domain.Sort;
import org.springframework.data.jpa.domain.Specification;
import org.springframework.stereotype.Service;
import org.springframework.util.CollectionUtils;

@Service
public class TerminalServiceImpl implements TerminalService {

    /**
     * Shared by both listing methods, so paged and unpaged results use the same createDate
     * descending order.
     */
    private static final Sort NEWEST_FIRST = Sort.by(Sort.Direction.DESC, "createDate");

    /**
     * SecureRandom is thread-safe, so one instance serves this singleton service across concurrent
     * requests.
     */
    private final SecureRandom random = new SecureRandom();

    @Autowired
    TerminalRepository terminalRepository;

    @Override
    public Terminal findTerminalByResoureId(String resourceId) {
        // Returns null for a null id instead of letting findById throw.
        return resourceId == null ? null : terminalRepository.findById(resourceId).orElse(null);
    }

    @Override
    public Terminal findTerminalSimpleByResoureId(String resourceId) {
        // Delegates to the full lookup, so both methods return the same entity.
        return findTerminalByResoureId(resourceId);
    }

    @Override
    public Terminal findTerminalByImei(String imei) {
        // When several devices share the IMEI, the first row found is returned; no match gives
        // null.
        return terminalRepository.findFirstByImei(imei);
    }

    @Override
    public Terminal addTerminal(Terminal terminal) {
        // A null resource id reaches existsById, which rejects it, so the caller must set the id
        // first, for example from findResourceSecret.
        if (terminalRepository.existsById(terminal.getResourceId())) {
            // Error code 21102 stops creation before any write, leaving the existing device
            // untouched.
            throw new BaseException("21102", ExceptionMsgConsts.duplicateParam("设备ID"));
        }
        // The creation time and the two states below overwrite whatever the caller sent.
        terminal.setCreateDate(new Timestamp(System.currentTimeMillis()));
        terminal.setResourceState(TerminalConsts.TERMINAL_OFFLINE);
        terminal.setMgmtState(TerminalConsts.MGMT_STATE_INACTIVE);
        // Both null and empty secrets are replaced. Only the secret part of the generated
        // ResourceSecret is used, and its id is discarded.
        if (terminal.getResourceSecret() == null || terminal.getResourceSecret().isEmpty()) {
            terminal.setResourceSecret(findResourceSecret().getResourceSecret());
        }
        // save merges by the assigned id, which inserts the row because that id was just checked
        // to be absent, and returns the stored entity.
        return terminalRepository.save(terminal);
    }

    @Override
    public void deleteTerminal(String resourceId) {
        // Loads the entity because delete takes an entity rather than an id; a null id yields null
        // here instead of an exception.
        Terminal terminal = findTerminalByResoureId(resourceId);
        CheckParamsUtils.isExist(terminal, "21101", "设备ID");
        terminalRepository.delete(terminal);
    }

    @Override
    public void deleteBatchTerminal(List<String> resourceIds) {
        // findAllById skips unknown ids, so only stored devices are passed to deleteAll, which
        // removes them one at a time.
        terminalRepository.deleteAll(terminalRepository.findAllById(resourceIds));
    }

    @Override
    public ResourceSecret findResourceSecret() {
        // The id is the epoch milliseconds followed by the random number zero-padded to three
        // digits. For example, millis 1234567890123 and random 7 give 1234567890123007. Two ids
        // from the same millisecond match only when the random parts match, a 1 in 1000 chance.
        String resourceId = System.currentTimeMillis() + String.format("%03d", random.nextInt(1000));
        // The secret is a random UUID with its dashes removed, which gives 32 lowercase hex
        // characters.
        return new ResourceSecret(resourceId, UUID.randomUUID().toString().replace("-", ""));
    }

    @Override
    public int checkIMEI(Terminal terminal) {
        // matches tests the whole string, so the IMEI must be exactly 15 to 17 digits; a null IMEI
        // also returns 1.
        if (terminal.getImei() == null || !terminal.getImei().matches("\\d{15,17}")) {
            return 1;
        }
        Terminal other = findTerminalByImei(terminal.getImei());
        // A match on the checked device's own resource id is not a conflict, so an update that
        // keeps its IMEI returns 0. Another device using the IMEI gives 2, and so does any match
        // when the checked device has a null resource id.
        if (other != null && !other.getResourceId().equals(terminal.getResourceId())) {
            return 2;
        }
        return 0;
    }

    @Override
    public boolean checkTerminalSN(Terminal terminal) {
        // Returns true when no other device of the same spec uses this serial. Excluding the
        // device's own resource id lets an update keep its serial.
        return !terminalRepository.existsBySpecIdAndTerminalSNAndResourceIdNot(terminal.getSpecId(),
                terminal.getTerminalSN(), terminal.getResourceId());
    }

    @Override
    public List<Terminal> findTerminal(TerminalDto terminalDto) {
        // Unpaged variant that returns every matching device, newest first.
        return terminalRepository.findAll(matching(terminalDto), NEWEST_FIRST);
    }

    @Override
    public List<Terminal> findTerminal(TerminalDto terminalDto, PageInfo pageInfo) {
        // Same filter and order as the unpaged variant, limited to one zero-based page; the total
        // over all pages is passed back through pageInfo.
        Page<Terminal> terminals = terminalRepository.findAll(matching(terminalDto),
                PageRequest.of(pageInfo.getPageNumber(), pageInfo.getPageSize(), NEWEST_FIRST));
        pageInfo.setTotalNumber(terminals.getTotalElements());
        return terminals.getContent();
    }

    /**
     * Builds the where clause from a specId equality and a resourceId IN list, each added only
     * when given. With neither, and() over no predicates is always true, so every device matches.
     */
    private Specification<Terminal> matching(TerminalDto terminalDto) {
        return (root, query, criteriaBuilder) -> {
            List<Predicate> predicates = new ArrayList<>();
            if (terminalDto.getSpecId() != null) {
                predicates.add(criteriaBuilder.equal(root.get("specId"), terminalDto.getSpecId()));
            }
            // CollectionUtils.isEmpty treats null and empty alike, so an empty id list means no
            // filter on id rather than no results.
            if (!CollectionUtils.isEmpty(terminalDto.getResourceIdList())) {
                predicates.add(root.get("resourceId").in(terminalDto.getResourceIdList()));
            }
            return criteriaBuilder.and(predicates.toArray(new Predicate[0]));
        };
    }

    @Override
    public void updateTerminalViaSQL(Terminal terminal) {
        // Stamps doneDate with the current time before a full save, which merges every field of
        // the passed entity, including null ones.
        terminal.setDoneDate(new Timestamp(System.currentTimeMillis()));
        terminalRepository.save(terminal);
    }
}
