/*
 * Reads software update records from SoftwareUpdateRecordRepository. The paged query turns the DTO
 * into a query-by-example probe, fetches one page with the newest records first, writes the total
 * into PageInfo, and converts each row back into a DTO with a shortened date string.
 */
package com.ai.bss.terminal.service.impl;

import com.ai.bss.infrastructure.protocol.PageInfo;
import com.ai.bss.software.dto.SoftwareUpdateRecordDto;
import com.ai.bss.software.model.SoftwareUpdateRecord;
import com.ai.bss.software.repository.SoftwareUpdateRecordRepository;
import com.ai.bss.terminal.service.SoftwareUpdateRecordService;

import java.util.List;

import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Example;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageRequest;
import org.springframework.data.domain.Sort;
import org.springframework.stereotype.Service;

@Service
public class SoftwareUpdateRecordServiceImpl implements SoftwareUpdateRecordService {

    @Autowired
    SoftwareUpdateRecordRepository softwareUpdateRecordRepository;

    @Override
    public List<SoftwareUpdateRecordDto> findSoftwareUpdateRecordAll(SoftwareUpdateRecordDto softwareUpdateRecordDto, PageInfo pageInfo) {
        SoftwareUpdateRecord probe = new SoftwareUpdateRecord();
        // Non-null DTO properties copied onto the probe become equality filters, because the
        // default ExampleMatcher ignores null properties.
        BeanUtils.copyProperties(softwareUpdateRecordDto, probe);
        // Sorts by updateDate descending and breaks ties by id descending, which keeps page
        // boundaries stable. PageRequest counts pages from zero and rejects a negative page or a
        // size below one.
        Page<SoftwareUpdateRecord> records = softwareUpdateRecordRepository.findAll(Example.of(probe),
                PageRequest.of(pageInfo.getPageNumber(), pageInfo.getPageSize(), Sort.by(Sort.Direction.DESC, "updateDate", "id")));
        // The total counts rows across all pages, not only this one, so the caller can work out
        // the page count.
        pageInfo.setTotalNumber(records.getTotalElements());
        return records.map(record -> {
            SoftwareUpdateRecordDto recordDto = new SoftwareUpdateRecordDto();
            BeanUtils.copyProperties(record, recordDto);
            // A null date stays null. Otherwise only the first 19 characters of its string form
            // are kept, which for a timestamp string of the form yyyy-MM-dd HH:mm:ss.SSS cuts off
            // the fractional seconds.
            recordDto.setUpdateDate(record.getUpdateDate() == null ? null : record.getUpdateDate().toString().substring(0, 19));
            return recordDto;
        }).getContent();
    }

    @Override
    public SoftwareUpdateRecord findSoftwareUpdateRecord(Long id) {
        // orElse(null) turns a missing record into null rather than an Optional; findById rejects
        // a null id.
        return softwareUpdateRecordRepository.findById(id).orElse(null);
    }
}
