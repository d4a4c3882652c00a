/*
 * Deletes device relation rows with a native SQL statement run through the EntityManager. It runs
 * inside a transaction, which executeUpdate requires.
 */
package com.ai.bss.terminal.service.impl;

import com.ai.bss.terminal.service.TerminalRelationService;

import java.util.List;

import javax.persistence.EntityManager;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class TerminalRelationServiceImpl implements TerminalRelationService {

    @Autowired
    EntityManager entityManager;

    @Override
    @Transactional
    public void deleteBatchRelations(List<String> resourceIds) {
        // A row is deleted when either end of the relation is one of the given ids, since the same
        // list is bound to both IN lists.
        entityManager.createNativeQuery("delete from res_terminal_rela where RESOURCE_ID in (:ids) or REL_RESOURCE_ID in (:ids)")
                .setParameter("ids", resourceIds).executeUpdate();
    }
}
