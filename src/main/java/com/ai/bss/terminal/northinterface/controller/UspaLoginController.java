/*
 * Exposes POST endpoints under /sso for login, menu lookup, user creation, user query, password
 * change and authority checks, each handing its input to the injected UserNorthInterfaceService.
 * Login wraps the service result or the exception message in a ResponseResult. The three
 * map-returning endpoints turn any exception into a failure map with fixed keys. getMenu and
 * changePassword return the service's string unchanged as the response body.
 */
package com.ai.bss.terminal.northinterface.controller;

import com.ai.bss.infrastructure.annotations.EnableMethodBaseException;
import com.ai.bss.infrastructure.protocol.ResponseResult;
import com.ai.bss.terminal.northinterface.dto.LoginDto;
import com.ai.bss.terminal.northinterface.dto.TrialPortalUserDto;
import com.ai.bss.terminal.northinterface.dto.UspaInfoDto;
import com.ai.bss.terminal.northinterface.service.UserNorthInterfaceService;

import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
@RequestMapping ( "/sso" )
public class UspaLoginController {
  private static final Logger log = LoggerFactory.getLogger( UspaLoginController.class );
  @Autowired
  UserNorthInterfaceService userNorthInterfaceService;

  @ResponseBody
  @EnableMethodBaseException
  @RequestMapping ( value = "/login", method = RequestMethod.POST )
  public ResponseResult login( @RequestBody LoginDto loginDto ) {
    try {
      // Any exception from the service, checked or unchecked, is caught below, so the client gets
      // an error ResponseResult holding only the exception message.
      UspaInfoDto userInfo = userNorthInterfaceService.login( loginDto );
      return ResponseResult.sucess( userInfo );
    } catch (Exception ex) {
      return ResponseResult.error( ex.getMessage() );
    }
  }

  @ResponseBody
  @EnableMethodBaseException
  @RequestMapping ( value = "/getMenu", method = RequestMethod.POST )
  public String getMenu( @RequestBody LoginDto loginDto ) {
    // There is no try block here, so a failure leaves the method as an exception rather than as an
    // error body.
    return userNorthInterfaceService.getUserMenuList( loginDto );
  }

  @ResponseBody
  @EnableMethodBaseException
  @RequestMapping ( value = "/createUser", method = RequestMethod.POST )
  public Map createOperator( @RequestBody String requestTrialPortalUserDto ) {
    Map returnMap = new HashMap();
    try {
      log.debug( "收到创建用户数据：" + requestTrialPortalUserDto );
      returnMap = userNorthInterfaceService.createOperator( requestTrialPortalUserDto );
      return returnMap;
    } catch (Exception ex) {
      // If the service throws, the assignment above never runs, so returnMap is still the new
      // empty map and holds only these four failure keys.
      returnMap.put( "success", false );
      returnMap.put( "data", null );
      returnMap.put( "fail", ex.getMessage() );
      returnMap.put( "totalNumbers", 0 );
      return returnMap;
    }
  }

  @ResponseBody
  @EnableMethodBaseException
  @RequestMapping ( value = "/queryUser", method = RequestMethod.POST )
  public Map queryUser( @RequestBody TrialPortalUserDto trialPortalUserDto ) {
    Map returnMap = new HashMap();
    try {
      returnMap = userNorthInterfaceService.queryUser( trialPortalUserDto );
      return returnMap;
    } catch (Exception ex) {
      returnMap.put( "success", false );
      returnMap.put( "data", null );
      returnMap.put( "fail", ex.getMessage() );
      returnMap.put( "totalNumbers", 0 );
      return returnMap;
    }
  }

  @ResponseBody
  @EnableMethodBaseException
  @RequestMapping ( value = "/changePassword", method = RequestMethod.POST )
  public String changePassword( @RequestParam String userId, String oldPassWord, String newPassWord ) {
    return userNorthInterfaceService.changePassword( userId, oldPassWord, newPassWord );
  }

  @ResponseBody
  @EnableMethodBaseException
  @RequestMapping ( value = "/verifyAuthority", method = RequestMethod.POST )
  public Map verifyAuthority( @RequestBody Map verifyAuthorityMap ) {
    Map returnMap = new HashMap();
    try {
      returnMap = userNorthInterfaceService.verifyAuthority( verifyAuthorityMap );
      return returnMap;
    } catch (Exception ex) {
      returnMap.put( "success", false );
      returnMap.put( "data", null );
      returnMap.put( "fail", ex.getMessage() );
      returnMap.put( "totalNumbers", 0 );
      return returnMap;
    }
  }
}
